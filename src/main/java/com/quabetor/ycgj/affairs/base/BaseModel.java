/*
 * Model base for this module; it adds nothing to BaseMVCModel.
 */
package com.quabetor.ycgj.affairs.base;

import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;

public class BaseModel extends BaseMVCModel {
}

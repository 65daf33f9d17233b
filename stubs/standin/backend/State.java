/*
 * Stand-in for the app's backend, written for this project: its in-memory data (accounts, sessions,
 * captchas, VIP, messages, bulletins, orders, scan codes, follow-ups, files, versions). Tests reach it
 * through BackendServer.state(); the server holds this object's lock while it answers a request.
 */
package standin.backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** All the stand-in backend's data, seeded with two accounts of one company. */
public final class State {

    /** The seeded account: boss and dispatcher posts, no VIP yet, unread messages, two lines. */
    public static final String SEED_PHONE = "13800138000";
    public static final String SEED_PASSWORD = "abc123456";
    /** The seeded super-administrator account (boss post, silver VIP); it cannot be annulled (9101). */
    public static final String ADMIN_PHONE = "13900139000";
    public static final String ADMIN_PASSWORD = "abc123456";
    public static final String SEED_COMPANY_ID = "C1001";

    /** Post names the app reads: "4-1" is the boss, "4-2" the dispatcher. */
    public static final String POST_BOSS = "4-1老板";
    public static final String POST_DISPATCHER = "4-2调度";

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long CAPTCHA_MILLIS = 5 * 60 * 1000L;

    public static final class Company {
        public String companyId;
        public String companyName;
    }

    public static final class Account {
        public String phone;
        public String password;
        public String userName;
        /** 1 male, 2 female */
        public int sex;
        public String mail;
        public String deptName;
        /** relative path under /imgLink/, "" for none */
        public String headImg = "";
        public String companyId;
        public final List<String> posts = new ArrayList<>();
        public boolean superAdmin;
        public boolean annulled;
        /** answered as isFirst = 1 on login until a password is set */
        public boolean mustChangePassword;
        /** the current session token; older tokens of this account answer 3003 */
        public String token;
        /** 0 none, 1..4 paid levels, -1 trial */
        public int vipLevel;
        public LocalDate vipExpireDate;
        /** clue balance */
        public int clueNum;
        /** 0 never applied, 1 trial granted, 2 trial ended */
        public int trialStatus;
        public boolean freeVipTipClosed;
        public final List<Device> devices = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();
        public final List<Line> lines = new ArrayList<>();
    }

    public static final class VipLevel {
        public final int level;
        public final String name;
        public final int clueNum;
        public final int lineNum;
        public final String discount;
        public final String unitPrice;

        VipLevel(int level, String name, int clueNum, int lineNum, String discount, String unitPrice) {
            this.level = level;
            this.name = name;
            this.clueNum = clueNum;
            this.lineNum = lineNum;
            this.discount = discount;
            this.unitPrice = unitPrice;
        }
    }

    public static final class Device {
        public String clientId;
        public String deviceModel;
        public String systemType;
        public String systemVersion;
        public String imei;
        public String savedAt;
    }

    public static final class Message {
        public String messageId;
        public int type;
        public String title;
        public String content;
        public String createTime;
        public boolean read;
    }

    public static final class Bulletin {
        public String messageId;
        public String messageTitle;
        public String messageDesc;
        public int isForce;
        public int forceTime;
        public String attachmentPath = "";
    }

    /** A membership promotion (type 2 renewal discount, 3 data stability) shown to every account. */
    public static final class Promotion {
        public int pkId;
        public int type;
        public String title;
        public String content;
    }

    /** A special line; paid lines are bought on top of the VIP allowance. */
    public static final class Line {
        public String lineId;
        public String startCity;
        public String endCity;
        public boolean paid;
    }

    /** An enquiry (bid) order; status 0 is open for bidding. */
    public static final class EnquiryOrder {
        public String pkId;
        public String orderNo;
        public int orderType;
        public int status;
        public String createTime;
    }

    /**
     * A logistics order of a company; logisticsStatus 0 waits for confirmation, 1 accepted, 2 in
     * transit, 3 arrived, 4 done.
     */
    public static final class Order {
        public String orderNo;
        public String companyId;
        public int logisticsStatus;
    }

    public static final class ScanCode {
        public String qrCodeId;
        /** WAITING, BOUND, CANCELLED */
        public String status = "WAITING";
        public String phone;
        public String appConfirmId;
    }

    public static final class FollowUp {
        public String bidId;
        public String followTime;
        public String followContent;
        public String phone;
    }

    public static final class Assigner {
        public String assignerId;
        public String companyId;
        public int userType;
        public String userName;
        public String phone;
        public String idCard;
        public String driverPersonalInfoImg;
        public String driverNationalInfoImg;
        public String dlAllow;
        public String drivingHomeImg;
        public int trafficType;
        public String carNumber;
    }

    public static final class StoredFile {
        public String path;
        public String imageType;
        public String contentType;
        public String phone;
        public byte[] data;
    }

    public static final class Captcha {
        public String code;
        public long issuedAt;
    }

    public final Map<String, Company> companies = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** every token ever issued -> phone */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** phone + "|" + captchaType -> captcha */
    public final Map<String, Captcha> captchas = new LinkedHashMap<>();
    public final Map<Integer, VipLevel> vipLevels = new LinkedHashMap<>();
    public final List<Bulletin> bulletins = new ArrayList<>();
    public final List<Promotion> promotions = new ArrayList<>();
    public final Map<String, EnquiryOrder> enquiryOrders = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, ScanCode> scanCodes = new LinkedHashMap<>();
    public final List<FollowUp> followUps = new ArrayList<>();
    public final List<Assigner> assigners = new ArrayList<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** API paths in the order they were called */
    public final List<String> requestLog = new ArrayList<>();
    /** paths nobody answers */
    public final List<String> unknownPaths = new ArrayList<>();

    /** trial VIP: days, clues and lines granted once by system/applyTrialVip */
    public int trialDays;
    public int trialClueNum;
    public int trialLineNum;

    /** home page configuration (my/appHomeInfoConfig) */
    public boolean welfareGroupShown;
    public String complaintHotline;

    /** follow-up phrase text (vehicle/getSpeechContent) */
    public String speechContent;

    /** the latest app version (checkVersion); an older version sent by the app gets an update */
    public String latestVersion;
    public String updateContent;
    public int forceUpdate;

    private final Random random = new Random();
    private int serial;

    State() {
        reset();
    }

    /** Forgets everything and seeds the state afresh, with the default settings (tests start from it). */
    public synchronized void reset() {
        for (Map<?, ?> m : java.util.Arrays.<Map<?, ?>>asList(companies, accounts, tokens, captchas, vipLevels,
                enquiryOrders, orders, scanCodes, files)) {
            m.clear();
        }
        for (List<?> l : java.util.Arrays.<List<?>>asList(bulletins, promotions, followUps, assigners, requestLog,
                unknownPaths)) {
            l.clear();
        }
        trialDays = 7;
        trialClueNum = 20;
        trialLineNum = 2;
        welfareGroupShown = true;
        complaintHotline = "400-123-789";
        speechContent = "您好，您的询价单已收到，我们正在为您安排车辆，稍后与您联系。";
        latestVersion = "1.0.0";
        updateContent = "修复已知问题";
        forceUpdate = 0;
        serial = 1000;
        vipLevels.put(-1, new VipLevel(-1, "试用会员", 0, 0, "无", "100"));
        vipLevels.put(1, new VipLevel(1, "普通会员", 0, 3, "无", "100"));
        vipLevels.put(2, new VipLevel(2, "白银会员", 300, 5, "9.5", "80"));
        vipLevels.put(3, new VipLevel(3, "黄金会员", 600, 10, "9", "60"));
        vipLevels.put(4, new VipLevel(4, "钻石会员", 1200, 20, "8.5", "50"));

        Company company = new Company();
        company.companyId = SEED_COMPANY_ID;
        company.companyName = "示例物流有限公司";
        companies.put(company.companyId, company);

        Account a = addAccount(SEED_PHONE, SEED_PASSWORD, "张调度", SEED_COMPANY_ID, POST_BOSS, POST_DISPATCHER);
        a.sex = 1;
        a.mail = "dispatch@logi-app.example";
        a.deptName = "调度部";
        addMessage(SEED_PHONE, 1, "新询价单", "上海 → 北京 有新的询价单");
        addMessage(SEED_PHONE, 2, "运单提醒", "运单 W20240001 已到达");
        addMessage(SEED_PHONE, 3, "系统通知", "欢迎使用");
        addLine(SEED_PHONE, "上海", "北京", false);
        addLine(SEED_PHONE, "上海", "广州", false);

        Account b = addAccount(ADMIN_PHONE, ADMIN_PASSWORD, "李老板", SEED_COMPANY_ID, POST_BOSS);
        b.sex = 2;
        b.mail = "";
        b.deptName = "总经办";
        b.superAdmin = true;
        b.vipLevel = 2;
        b.vipExpireDate = LocalDate.now().plusDays(180);
        b.clueNum = 300;

        Bulletin bulletin = new Bulletin();
        bulletin.messageId = nextId("B");
        bulletin.messageTitle = "系统公告";
        bulletin.messageDesc = "平台将于本周日凌晨进行系统维护。";
        bulletins.add(bulletin);

        addEnquiryOrder("E20240001", 4, 0);
        addEnquiryOrder("E20240002", 5, 0);
        addOrder("W20240001", SEED_COMPANY_ID, 0);
        addOrder("W20240002", SEED_COMPANY_ID, 2);
    }

    // ---- accounts and sessions ----

    public synchronized Account addAccount(String phone, String password, String userName, String companyId, String... posts) {
        Account a = new Account();
        a.phone = phone;
        a.password = password;
        a.userName = userName;
        a.companyId = companyId;
        Collections.addAll(a.posts, posts);
        accounts.put(phone, a);
        return a;
    }

    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    /** A live (not annulled) account, or null. */
    synchronized Account liveAccount(String phone) {
        Account a = phone == null ? null : accounts.get(phone);
        return a == null || a.annulled ? null : a;
    }

    synchronized String openSession(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(a.token, a.phone);
        return a.token;
    }

    /** Ends every session of the account (its tokens then answer 9100). */
    synchronized void closeSessions(Account a) {
        tokens.values().removeIf(p -> p.equals(a.phone));
        a.token = null;
    }

    // ---- captcha ----

    /** Issues a new 6-digit captcha for the phone and purpose (LOGIN, FORGET, UPDATE). */
    synchronized String issueCaptcha(String phone, String captchaType) {
        Captcha c = new Captcha();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.issuedAt = System.currentTimeMillis();
        captchas.put(phone + "|" + captchaType, c);
        return c.code;
    }

    /** The last captcha issued for the phone and purpose (LOGIN, FORGET, UPDATE), or null. */
    public synchronized String captcha(String phone, String captchaType) {
        Captcha c = captchas.get(phone + "|" + captchaType);
        return c == null ? null : c.code;
    }

    /** null when the captcha matches (it is then used up), otherwise the error message. */
    synchronized String useCaptcha(String phone, String captchaType, String code) {
        Captcha c = captchas.get(phone + "|" + captchaType);
        if (c == null) {
            return "请先获取验证码";
        }
        if (System.currentTimeMillis() - c.issuedAt > CAPTCHA_MILLIS) {
            captchas.remove(phone + "|" + captchaType);
            return "验证码已过期，请重新获取";
        }
        if (code == null || !c.code.equals(code.trim())) {
            return "验证码错误";
        }
        captchas.remove(phone + "|" + captchaType);
        return null;
    }

    // ---- VIP ----

    /** Ends a VIP or trial whose expiry date has passed. */
    synchronized void refreshVip(Account a) {
        if (a.vipLevel != 0 && a.vipExpireDate != null && a.vipExpireDate.isBefore(LocalDate.now())) {
            if (a.vipLevel == -1) {
                a.trialStatus = 2;
            }
            a.vipLevel = 0;
            a.vipExpireDate = null;
        }
    }

    public synchronized void setVip(String phone, int level, LocalDate expireDate) {
        Account a = accounts.get(phone);
        a.vipLevel = level;
        a.vipExpireDate = expireDate;
        VipLevel l = vipLevels.get(level);
        if (l != null) {
            a.clueNum += l.clueNum;
        }
    }

    public synchronized Promotion addPromotion(int type, String title, String content) {
        Promotion p = new Promotion();
        p.pkId = ++serial;
        p.type = type;
        p.title = title;
        p.content = content;
        promotions.add(p);
        return p;
    }

    // ---- messages and bulletins ----

    public synchronized Message addMessage(String phone, int type, String title, String content) {
        Message m = new Message();
        m.messageId = nextId("M");
        m.type = type;
        m.title = title;
        m.content = content;
        m.createTime = now();
        accounts.get(phone).messages.add(m);
        return m;
    }

    public synchronized int unreadCount(String phone) {
        int n = 0;
        for (Message m : accounts.get(phone).messages) {
            if (!m.read) {
                n++;
            }
        }
        return n;
    }

    public synchronized Bulletin addBulletin(String title, String desc, int isForce, int forceTime, String attachmentPath) {
        Bulletin b = new Bulletin();
        b.messageId = nextId("B");
        b.messageTitle = title;
        b.messageDesc = desc;
        b.isForce = isForce;
        b.forceTime = forceTime;
        b.attachmentPath = attachmentPath == null ? "" : attachmentPath;
        bulletins.add(b);
        return b;
    }

    // ---- lines, orders, scan codes, follow-ups ----

    public synchronized Line addLine(String phone, String startCity, String endCity, boolean paid) {
        Line l = new Line();
        l.lineId = nextId("L");
        l.startCity = startCity;
        l.endCity = endCity;
        l.paid = paid;
        accounts.get(phone).lines.add(l);
        return l;
    }

    public synchronized EnquiryOrder addEnquiryOrder(String orderNo, int orderType, int status) {
        EnquiryOrder e = new EnquiryOrder();
        e.pkId = nextId("BID");
        e.orderNo = orderNo;
        e.orderType = orderType;
        e.status = status;
        e.createTime = now();
        enquiryOrders.put(orderNo, e);
        return e;
    }

    public synchronized Order addOrder(String orderNo, String companyId, int logisticsStatus) {
        Order o = new Order();
        o.orderNo = orderNo;
        o.companyId = companyId;
        o.logisticsStatus = logisticsStatus;
        orders.put(orderNo, o);
        return o;
    }

    /** A new QR login code as the web side would show it; its payload is {@link #scanPayload}. */
    public synchronized ScanCode newScanCode() {
        ScanCode s = new ScanCode();
        s.qrCodeId = nextId("QR");
        scanCodes.put(s.qrCodeId, s);
        return s;
    }

    /** The text a login QR code carries (ScanActivity looks for "ycLoginSource" and reads qrCodeId). */
    public static String scanPayload(ScanCode s) {
        return "{\"ycLoginSource\":\"web\",\"qrCodeId\":\"" + s.qrCodeId + "\"}";
    }

    public synchronized List<FollowUp> followUps(String bidId) {
        List<FollowUp> list = new ArrayList<>();
        for (FollowUp f : followUps) {
            if (f.bidId.equals(bidId)) {
                list.add(f);
            }
        }
        return list;
    }

    // ---- helpers ----

    synchronized String nextId(String prefix) {
        return prefix + (++serial);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}

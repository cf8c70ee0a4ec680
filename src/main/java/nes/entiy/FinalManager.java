package nes.entiy;

/**
 * 
 * 固定参数类 主要是 SP存储键值
 * 
 */
public class FinalManager {
	/**
	 * 是否开启开发模式
	 * 
	 * @ClassName: Config
	 * @Description: 是否开启开发模式
	 * 
	 */
	public static class Config {
		public final static boolean DEVELOPER_MODE = false;
	}

	// 用户账号 键值
	public static final String USER_NO = "userNo";
	// 用户密码 键值
	public static final String USER_PASSWORD = "userPassword";

	// 部门编号 键值
	public static final String DEPT_NO = "deptNo";
	// 部门名称 键值
	public static final String DEPT_NAME = "deptName";
	// 公司编号 键值
	public static final String COMPANY_NO = "companyNo";
	// 公司名称 键值
	public static final String COMPANY_NAME = "companyName";
	// 用户名称 键值
	public static final String USER_NAME = "userName";
	// 头像 键值
	public static final String IMAGE_URL = "imageUrl";
	// 昵称 键值
	public static final String USER_NICK_NAME = "nickName";
	// email 键值
	public static final String EMAIL = "email";
	// 电话号码 键值
	public static final String MOBILE = "mobile";
	// QQ号码 键值
	public static final String QQ = "qq";
	// 用户CODE 键值
	public static final String CODE = "code";
	/**
	 * These strings are storage keys, so renaming one orphans values already saved under the old
	 * key.
	 */
	public static final String Token = "token";
	public static final String UserId = "userid";
	public static final String MENUS = "menus";
	/**
	 * The stored key is "passwaed"; keep it as is or saved entries will no longer be found.
	 */
	public static final String PASSWARD = "passwaed";

	public static final String URLIDRESS = "url";

	// 是否记住密码
	public static final String REMEMBER_NAME = "remb";
	// APK_URL
	public static final String APK_URL = "apkurl";
	// IMAGEURL_URL
	public static final String IMAGEURL = "imgurl";
	// 最新消息数量
	public static final String NEWS_LOCK = "news_lock";

	public static final String SAVE_FILE_NAME = "file";
	/**
	 * Mutable static flags shared across the whole process; they start at "0" and are lost when
	 * the process ends.
	 */
	public static String isExamine = "0";
	public static String isDelete = "0";

	// 当前终端、 体验店 是否存在竞品
	public static String IsExistCompetingProduct = "";
	// 终端、体验店 是否符合竞品添加权限要求
	public static String IsOpenCompetingProduct = "";
	// 自定义字段是修改还是添加的标识
	public static String get_SaleType_Choose = "";
	// 客户录入的页面是体验店还是终端的标识
	public static String get_IsCustomerInfomationInput = "";
	// 判断是否存在终端、体验店
	public static String ShopUpBol = "";
	// 终端信息更新表标志 是否已更新
	public static String ShopTerminal_UPState = "";
	/**
	 * SCREENSHOT and STRTURNON: the server's screen-capture and customer price/remark switches,
	 * set from the server's replies once a login is accepted (LoginActivity).
	 */
	public static String SCREENSHOT="screenshot";
	public static String STRTURNON="screenshot";
}

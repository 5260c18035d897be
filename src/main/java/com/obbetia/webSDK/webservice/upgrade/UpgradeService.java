/*
 * Client for the upgrade endpoints under "base/upgrade" on the "upgradeAction" controller. Each
 * method puts its arguments into a String map and sends it with callFunc. It then converts the
 * reply with toObject, toList or toInt. Failure handling differs by method: getUpgradeInfo,
 * getDtvUpgradeInfo and GetAllUserUpgradeVesion print the error and return an empty domain object,
 * getModuleUpgradeList returns null, and the remaining calls let exceptions reach the caller.
 */
package com.obbetia.webSDK.webservice.upgrade;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.webSDK.factory.WebSimpleFactory;
import com.obbetia.webSDK.utils.EntryPointEnum;
import com.obbetia.webSDK.webservice.base.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeService extends BaseService {
	/**
	 * Both constants go to the BaseService constructor, which routes every callFunc made by this
	 * instance.
	 */
	private static String FUNCION_NAME_SPACE = "base/upgrade";
	private static String CONTROLLER_NAME = "upgradeAction";

	public UpgradeService(String entryPoing) {
		super(entryPoing, FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}

	/*
	 * @param strMac 机顶盒设备MAC
	 */
	public UpgradeDomain getUpgradeInfo(String strMac) {
		UpgradeDomain result;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mac", strMac);
			result = this.callFunc("getUpgradeInfo", params).toObject(
					UpgradeDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Returns an empty object rather than null, so a failure shows up as init_version and
			// final_version of 0 and a null download_url.
			result = new UpgradeDomain();
		}
		return result;
	}

	/**
	 * @param strMac
	 *            机顶盒设备Mac地址
	 * @return 模块升级信息集合
	 */
	public List<ModuleUpgradeDomain> getModuleUpgradeList(String strMac) {
		List<ModuleUpgradeDomain> result;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mac", strMac);
			result = this.callFunc("GetModuleUpgradeLists", params).toList(
					ModuleUpgradeDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the single-object lookups, a failure here gives null rather than an empty
			// list, so callers must null-check, as main does.
			result = null;
		}
		return result;
	}

	public DTVDomain getDtvUpgradeInfo(String dtv_code, String dtv_version,
			String hw_version) {
		DTVDomain result;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("dtv_code", dtv_code);
			params.put("dtv_version", dtv_version);
			params.put("hw_version", hw_version);
			result = this.callFunc("getDtvUpgradeInfo", params).toObject(
					DTVDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
			result = new DTVDomain();
		}
		return result;
	}

	/**
	 * Has no catch, so network or conversion errors go straight to the caller, which is why main
	 * wraps this call in try/catch.
	 */
	public IPTVDomain getIPtvUpgradeInfo(String iptv_package_version_code,
			String iptv_package_version) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("iptv_package_version_code", iptv_package_version_code);
		params.put("iptv_package_version", iptv_package_version);
		return this.callFunc("GetIPTVUpgradeInfo", params)
				.toObject(IPTVDomain.class);

	}

	public int submitSoftInfo(SoftType type, String mac, String u_id,
			Map<String, String> param) {
		// Writes dev_mac and user_id into the caller's own map, which the caller sees after this
		// returns. A null map throws NullPointerException.
		param.put("dev_mac", mac);
		// Concatenating with "" turns a null u_id into the text "null" instead of failing.
		param.put("user_id", u_id + "");
		Object jsonobj = JSONObject.toJSON(param);
		Map<String, String> params = new HashMap<String, String>();
		// The enum's toString gives the constant name, for example "video_plugin", which is sent
		// as soft_type.
		params.put("soft_type", type.toString());
		params.put("params", jsonobj.toString());
		return this.callFunc("SubmitInfo", params).toInt();
	}

	public UpgradeDomain GetAllUserUpgradeVesion(Map<String, String> param) {
		UpgradeDomain result;
		try {
			Map<String, String> params = new HashMap<String, String>();
			// The whole caller map is sent as one JSON string under "params", so its keys reach
			// the server unchanged.
			params.put("params", JSONObject.toJSON(param).toString());
			result = this.callFunc("GetAllUserUpgradeVesion", params).toObject(
					UpgradeDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
			result = new UpgradeDomain();
		}
		return result;
	}

	/**
	 * 升级回调函数
	 * 
	 * @param mac
	 *            mac地址
	 * @param packageId
	 *            包Id
	 * @param packageType
	 *            包类型
	 * @param downtype
	 *            下载方式
	 * @param resultCode
	 *            下载结果
	 * @param pushMessageId
	 *            推送id
	 * @return 服务端返回的结果码
	 */
	public int UpgradeCallback(String mac, int packageId, int packageType,
			int downtype, int resultCode, int pushMessageId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mac", mac);
		params.put("PackageId", packageId + "");
		params.put("PackageType", packageType + "");
		params.put("type", downtype + "");
		// The server key is spelled "resule_code" here and must match what the endpoint reads.
		params.put("resule_code", resultCode + "");
		params.put("PushMsgId", pushMessageId + "");
		return this.callFunc("UpgradeCallback", params).toInt();
	}

	/**
	 * Manual demo against the skyTvos entry point. It sets a session and then prints the IPTV
	 * lookup and each module entry.
	 */
	public static void main(String[] argv) {
		String mac = "0a0b0c0d0e0f";

		UpgradeService upgrade = WebSimpleFactory.getInstance(
				EntryPointEnum.skyTvos).createUpgradeService();
		// setSession is a static inherited from BaseService and is called before the first request
		// is made.
		setSession("123");
		try {
			IPTVDomain iptvdomain = upgrade.getIPtvUpgradeInfo("0", "0");
			System.out.println("iptvdomain=" + iptvdomain);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		List<ModuleUpgradeDomain> domains = upgrade
				.getModuleUpgradeList(mac);
		System.out.println("domains=" + domains);
		if (domains != null) {
			System.out.println("domains.size=" + domains.size());
			for (int i = 0; i < domains.size(); i++) {
				ModuleUpgradeDomain domain = domains.get(i);
				print("package", domain.bag_name);
				print("url", domain.download_url);
				print("module", domain.module_name);
				print("filesize", "" + domain.getFilesize());
				print("moduleversion", "" + domain.getModuleVersion());
			}
		}
	}

	static void print(String key, String value) {
		System.out.println(key + ":" + value);

	}

	/**
	 * Builds its own map, so the caller's params map is only serialized into JSON and not
	 * modified. The type key here is "softType", while submitSoftInfo uses "soft_type".
	 */
	public int UnRegisterSoft(SoftType softType, String mac,
			Map<String, String> params) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("softType", softType.toString());
		param.put("mac", mac);
		param.put("params", JSONObject.toJSON(params).toString());
		return this.callFunc("UnRegisterSoft", param).toInt();
	}

	public static enum SoftType {
		system, dtv, iptv, appstore, module, epg, video_plugin;
	}
}

/*
 * Holds a single process-wide factory whose base URL, the entry point plus "/Framework/tvos/", is
 * fixed by whichever getInstance overload runs first. Each create method builds a fresh service
 * object from that base URL, so the services share the address but no other state held here. The
 * no-argument getInstance chooses EntryPointEnum.beta.
 */
package com.obbetia.webSDK.factory;

import com.obbetia.webSDK.utils.EntryPointEnum;
import com.obbetia.webSDK.webservice.appstore.AppStoreService;
import com.obbetia.webSDK.webservice.member.HistoryService;
import com.obbetia.webSDK.webservice.member.Member;
import com.obbetia.webSDK.webservice.sns.service.SnsService;
import com.obbetia.webSDK.webservice.thridParty.ThridPartyService;
import com.obbetia.webSDK.webservice.upgrade.UpgradeService;
import com.obbetia.webSDK.webservice.user.KuaipanToken;
import com.obbetia.webSDK.webservice.user.SkyUserService;
import com.obbetia.webSDK.webservice.user.UserService;
import com.obbetia.webSDK.webservice.user.UserThirdPartyService;
import com.obbetia.webSDK.webservice.weather.service.WeatherService;

/**
 * WebSDK 简单工厂类
 */
public class WebSimpleFactory {

	/**
	 * Created lazily by the first getInstance call; later calls return it and ignore their
	 * argument, so an entry point passed afterwards has no effect.
	 */
	private static WebSimpleFactory instance = null;

	// 实际请求url
	private String entryPointStr = "dev.tvos.example";
	// 相对路径
	private String folder = "/Framework/tvos/";

	// 私有化构造函数，防止实例化对象
	private WebSimpleFactory(EntryPointEnum entryPointEnum) {
		// Both constructors overwrite the field's default, so entryPointStr always ends with the
		// folder, e.g. host becomes host/Framework/tvos/.
		this.entryPointStr = entryPointEnum.entryPoint() + folder;
	}

	// 私有化构造函数，防止实例化对象
	private WebSimpleFactory(String entryPoint) {
		this.entryPointStr = entryPoint + folder;
	}

	public static WebSimpleFactory getInstance() {
		if (instance == null) {
			instance = new WebSimpleFactory(EntryPointEnum.beta);
		}
		return instance;
	}

	public static WebSimpleFactory getInstance(EntryPointEnum entryPointEnum) {
		if (instance == null) {
			instance = new WebSimpleFactory(entryPointEnum);
		}
		return instance;
	}

	public static WebSimpleFactory getInstance(String entryPoint) {
		if (instance == null) {
			instance = new WebSimpleFactory(entryPoint);
		}
		return instance;
	}

	/**
	 * 创建用户服务接口
	 * 
	 * @return
	 */
	public UserService createUserService() {
		return new UserService(this.entryPointStr);
	}

	/**
	 * 创建第三方绑定相关信息
	 * 
	 * @return
	 */
	public UserThirdPartyService createUserThirdPartyService() {
		return new UserThirdPartyService(this.entryPointStr);
	}

	/**
	 * 社交服务
	 * 
	 * @return
	 */
	public SnsService createSnsService() {
		return new SnsService(this.entryPointStr);
	}

	public SnsService createSnsService(String session) {
		SnsService snsService = new SnsService(this.entryPointStr);
		// setSession is invoked on the SnsService class, not on snsService, so the session is set
		// statically before the new object is returned.
		SnsService.setSession(session);
		return snsService;
	}

	/**
	 * 获取升级接口
	 * 
	 * @return
	 */
	public UpgradeService createUpgradeService() {
		return new UpgradeService(this.entryPointStr);
	}

	/**
	 * 获取会员服务接口
	 * 
	 * @return
	 */
	public Member createMemberService() {
		return new Member(this.entryPointStr);
	}

	/**
	 * 创建APP商店服务接口
	 * 
	 * @return
	 */
	public AppStoreService createAppStoreService() {
		return new AppStoreService(this.entryPointStr);
	}

	/**
	 * 创建第三方服务信息查询接口
	 * 
	 * @return
	 */
	public ThridPartyService createThridPartyService() {
		return new ThridPartyService(this.entryPointStr);
	}

	/**
	 * 创建天气余服务接口
	 * 
	 * @return
	 */
	public WeatherService createWeatherService() {
		return new WeatherService(this.entryPointStr);
	}

	/**
	 * 创建金山快盘服务接口
	 * 
	 * @return
	 */
	public KuaipanToken createKuaipanService() {
		return new KuaipanToken(this.entryPointStr);
	}

	/**
	 * 创建SkyUserService
	 * 
	 * @return
	 */
	public SkyUserService createSkyUserService() {
		return new SkyUserService(this.entryPointStr);
	}

	/**
	 * 创建HistoryService,
	 * 
	 * @return
	 */
	public HistoryService createHistoryService() {
		return new HistoryService(this.entryPointStr);
	}
}

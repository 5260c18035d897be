/*
 * Hand-run driver for AppStoreService against the dev entry point. Each test method creates a
 * RestClient for the "appstore" namespace, sets the session, and gets the service from
 * WebComplexFactory by class name. It then calls one query and prints a few fields. Any exception
 * is caught and its stack trace printed. main runs only the upgrade test.
 */
package com.obbetia.webSDK.webservice.appstore;

import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.utils.EntryPointEnum;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.ResultList;

import java.util.List;

public class test {
	public static void main(String[] args) {
		// The other tests run only when this call is changed to one of them.
		testgetAppUpgrade();
	}

	public static void testlistCategory() {
		new RestClient(EntryPointEnum.dev.toString(), "appstore", "");
		RestClient.setSession("YOUR_SESSION_ID");
		// This overload takes the class name as a string, so the result must be cast, unlike the
		// Class-based call in AdvertiseService.main.
		AppStoreService swo = (AppStoreService) WebComplexFactory.getInstance(EntryPointEnum.dev).getClassInstance(AppStoreService.class.getName());
		try {
			List<CategoryDomain> catList = swo.listCategory();
			for (int i=0; i <catList.size();i++) {
			    System.out.println(catList.get(i).product_type_name);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void testgetAppstoreFace() {
		new RestClient(EntryPointEnum.dev.toString(), "appstore", "");
		RestClient.setSession("YOUR_SESSION_ID");
		AppStoreService appstore = (AppStoreService) WebComplexFactory.getInstance(EntryPointEnum.dev).getClassInstance(AppStoreService.class.getName());
		try {
			AppStoreDomain detail = appstore.getAppstoreFace();
			System.out.println(detail.pic_url);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void testgetAppUpgrade() {
		new RestClient(EntryPointEnum.dev.toString(), "appstore", "");
		RestClient.setSession("YOUR_SESSION_ID");
		AppStoreService appstore = (AppStoreService) WebComplexFactory.getInstance(EntryPointEnum.dev).getClassInstance(AppStoreService.class.getName());
		try {
			// A JSON array with one entry naming a package, version_id "0" and product_id "5271",
			// passed as the upgrade parameter.
			String upgrade = "[{\"bag_name\":\"com.orgcent.imagescanner2\",\"version_id\":\"0\",\"product_id\":\"5271\"}]";
			List<AppStoreDomain> asdlist = appstore.getAppUpgrade(upgrade);
			for (int i = 0; i < asdlist.size(); i++) {
				System.out.println(asdlist.get(i).product_name);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void testgetRelatedApp() {
		new RestClient(EntryPointEnum.dev.toString(), "appstore", "");
		RestClient.setSession("YOUR_SESSION_ID");
		AppStoreService appstore = (AppStoreService) WebComplexFactory.getInstance(EntryPointEnum.dev).getClassInstance(AppStoreService.class.getName());
		try {
			String product_id = "5271";
			// getRelatedApp sends these as startpos "0" and len "10".
			int pPage = 0;
			int pPagesize = 10;
			ResultList<HotAppDomain> result = appstore.getRelatedApp(product_id, pPage, pPagesize);
			System.out.println(result.total);
			// getObjects is called again for each printed field, and each line reads the first
			// element.
			System.out.println(result.getObjects().get(0).contentType);
			System.out.println(result.getObjects().get(0).product_id);
			System.out.println(result.getObjects().get(0).product_name);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

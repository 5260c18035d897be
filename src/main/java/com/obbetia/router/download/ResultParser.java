/*
 * Turns server JSON replies into download item lists and result codes, and splits item lists by
 * completion. Every parser first reads the string field reply_msg_content and parses that string
 * again as a JSON object, so the payload is JSON nested inside a JSON string. Parse failures never
 * escape. List parsers return whatever items were built before the failure, and status parsers
 * fall back to DOWNLOAD_FAILED. The filters split parsed items on downloadStatus, and covert maps
 * that text to the numeric code stored in status.
 */
package com.obbetia.router.download;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {

	/**
	 * Result codes returned by the two response parsers. Every failure is negative except
	 * DOWNLOAD_STORAGE_FULL, which is 0.
	 */
	public static final int DOWNLOAD_FAILED = -1, DOWNLOAD_LIST_FULL = -2,
			DOWNLOAD_LIST_SAME = -3;
	public static final int DOWNLOAD_STORAGE_FULL = 0, DOWNLOAD_SUCCESS = 1;
	private static final String TAG = ResultParser.class.getSimpleName();

	/**
	 * Keeps, in input order, only items whose downloadStatus is exactly "complete". Items with a
	 * null status go to filterDownloadingItem, so the two filters split any list into
	 * complementary parts. A null list throws NullPointerException.
	 */
	public static List<DownloadItemInfo> filterDownloadedItem(
			List<DownloadItemInfo> info) {
		List<DownloadItemInfo> downloaded = new ArrayList<DownloadItemInfo>();
		for (DownloadItemInfo dl : info) {
			if ("complete".equals(dl.downloadStatus)) {
				downloaded.add(dl);
			}
		}
		return downloaded;
	}

	public static List<DownloadItemInfo> filterDownloadingItem(
			List<DownloadItemInfo> info) {
		List<DownloadItemInfo> download = new ArrayList<DownloadItemInfo>();
		for (DownloadItemInfo dl : info) {
			if (!"complete".equals(dl.downloadStatus)) {
				download.add(dl);
			}
		}
		return download;
	}

	/**
	 * Each entry needs name, id, total_size and dltime. A missing or wrongly typed one throws, so
	 * the result holds only the entries before the bad one. A reply without download_info yields
	 * an empty list.
	 */
	public static List<DownloadItemInfo> parseDownloadedItems(String result) {
		List<DownloadItemInfo> info = new ArrayList<DownloadItemInfo>();
		Log.e(TAG, "parseDownloadedItems response: " + result);
		try {
			JSONObject obj = new JSONObject(result);
			String res = obj.getString("reply_msg_content");
			JSONObject downloadInfo = new JSONObject(res);
			if (downloadInfo.has("download_info")) {
				JSONArray infoArray = downloadInfo.getJSONArray("download_info");
				for (int i = 0; i < infoArray.length(); i++) {
					DownloadItemInfo di = new DownloadItemInfo();
					JSONObject jo = infoArray.getJSONObject(i);
					di.name = jo.getString("name");
					di.downloadId = jo.getInt("id");
					di.totalBytes = jo.getLong("total_size");
					di.lastMod = jo.getLong("dltime");
					// Only the numeric status is set here; downloadStatus is not assigned by this
					// parser.
					di.status = covert("complete");
					info.add(di);
				}
				return info;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Every field is optional here, so absent keys leave that field at the DownloadItemInfo
	 * default and a partial entry is still added. A value of the wrong type still throws and
	 * truncates the list at that entry.
	 */
	public static List<DownloadItemInfo> parseDownloadingItems(String result) {
		List<DownloadItemInfo> downloadingInfo = new ArrayList<DownloadItemInfo>();
		Log.e(TAG, "parseDownloadingItems response: " + result);
		try {
			JSONObject obj = new JSONObject(result);
			String res = obj.getString("reply_msg_content");
			JSONObject downloadInfo = new JSONObject(res);
			if (downloadInfo.has("download_info")) {
				JSONArray infoArray = downloadInfo.getJSONArray("download_info");
				for (int i = 0; i < infoArray.length(); i++) {
					DownloadItemInfo di = new DownloadItemInfo();
					JSONObject jo = infoArray.getJSONObject(i);
					if (jo.has("name")) {
						di.name = jo.getString("name");
					}
					if (jo.has("id")) {
						di.downloadId = jo.getInt("id");
					}
					if (jo.has("completed_size")) {
						di.currentBytes = jo.getLong("completed_size");
					}
					if (jo.has("total_size")) {
						di.totalBytes = jo.getLong("total_size");
					}
					// The numeric code is derived only when the text is present, so both status
					// fields are set together or not at all.
					if (jo.has("status")) {
						di.downloadStatus = jo.getString("status");
						di.status = covert(di.downloadStatus);
					}
					if (jo.has("speed")) {
						di.downloadSpeed = jo.getInt("speed");
					}
					if (jo.has("progress")) {
						di.progress = jo.getDouble("progress");
					}
					downloadingInfo.add(di);
				}
				return downloadingInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return downloadingInfo;
	}

	/**
	 * Strict parser that requires download_info and all eight fields per entry. The first missing
	 * key or wrongly typed value ends the loop, and the items added before it are returned.
	 */
	public static List<DownloadItemInfo> parseDownloadItems(String result) {
		List<DownloadItemInfo> info = new ArrayList<DownloadItemInfo>();
		Log.e(TAG, "parseDownloadItems response: " + result);
		JSONObject downloadInfo, obj;
		JSONArray infoArray;
		try {
			obj = new JSONObject(result);
			String res = obj.getString("reply_msg_content");
			downloadInfo = new JSONObject(res);
			infoArray = downloadInfo.getJSONArray("download_info");
			for (int i = 0; i < infoArray.length(); i++) {
				DownloadItemInfo di = new DownloadItemInfo();

				JSONObject jo = infoArray.getJSONObject(i);
				di.name = jo.getString("name");
				di.downloadId = jo.getInt("id");
				di.currentBytes = jo.getLong("completed_size");
				di.totalBytes = jo.getLong("total_size");
				di.downloadStatus = jo.getString("status");
				di.status = covert(di.downloadStatus);
				di.path = jo.getString("path");
				di.downloadSpeed = jo.getInt("speed");
				di.lastMod = jo.getLong("dltime");
				info.add(di);
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Maps the add-download reply to a result code. checkUsb is tested before addError, so
	 * {"checkUsb":"full","addError":"sameTask"} yields DOWNLOAD_STORAGE_FULL, not
	 * DOWNLOAD_LIST_SAME. Missing keys or unrecognised values end in DOWNLOAD_SUCCESS.
	 */
	public static int parseDownloadRequestResponse(String result) {
		Log.e(TAG, "parseDownloadRequestResponse response: " + result);
		// Unparseable input ends as DOWNLOAD_FAILED, because the catch replaces this initial
		// value.
		int DOWNLOAD_STATUS = DOWNLOAD_SUCCESS;
		try {
			JSONObject response;
			response = new JSONObject(result);
			String res = response.getString("reply_msg_content");
			JSONObject obj;
			obj = new JSONObject(res);
			String result_status = null;
			String add_result = null;
			if (obj.has("checkUsb")) {
				result_status = obj.getString("checkUsb");
			}
			if (obj.has("addError")) {
				add_result = obj.getString("addError");
			}
			Log.e(TAG, "parseDownloadRequestResponse result: " + result_status
					+ add_result);
			// equals on a literal is already false for null, so a missing key just falls through
			// to the next case.
			if (!TextUtils.isEmpty(result_status)
					&& "failed".equals(result_status)) {
				DOWNLOAD_STATUS = DOWNLOAD_FAILED;
			} else if (!TextUtils.isEmpty(result_status)
					&& "full".equals(result_status)) {
				DOWNLOAD_STATUS = DOWNLOAD_STORAGE_FULL;
			} else if (!TextUtils.isEmpty(add_result)
					&& "listFull".equals(add_result)) {
				DOWNLOAD_STATUS = DOWNLOAD_LIST_FULL;
			} else if (!TextUtils.isEmpty(add_result)
					&& "sameTask".equals(add_result)) {
				DOWNLOAD_STATUS = DOWNLOAD_LIST_SAME;
			} else {
				DOWNLOAD_STATUS = DOWNLOAD_SUCCESS;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DOWNLOAD_STATUS = DOWNLOAD_FAILED;
		}
		return DOWNLOAD_STATUS;
	}

	/**
	 * Maps a textual status to its code: download 1, complete 2, pause 3, download_del 4, error 5,
	 * waiting 6. Null or any other text gives 0.
	 */
	private static int covert(String status) {
		int data = 0;
		if ("complete".equals(status)) {
			data = 2;
		} else if ("download".equals(status)) {
			data = 1;
		} else if ("download_del".equals(status)) {
			data = 4;
		} else if ("pause".equals(status)) {
			data = 3;
		} else if ("error".equals(status)) {
			data = 5;
		} else if ("waiting".equals(status)) {
			data = 6;
		}
		return data;
	}

	/**
	 * Same checkUsb rules as parseDownloadRequestResponse, without the addError cases. Malformed
	 * JSON reports DOWNLOAD_FAILED.
	 */
	public static int parseDownloadResumeResponse(String response) {
		Log.e(TAG, "parseDownloadResumeResponse response: " + response);
		int DOWNLOAD_STATUS = DOWNLOAD_SUCCESS;
		try {
			JSONObject res = new JSONObject(response);
			String result = res.getString("reply_msg_content");
			JSONObject result_status = new JSONObject(result);
			String status = null;
			// A missing checkUsb key leaves status null, which reaches the success branch.
			if (result_status.has("checkUsb")) {
				status = result_status.getString("checkUsb");
			}
			if (!TextUtils.isEmpty(status)
					&& "failed".equals(status)) {
				DOWNLOAD_STATUS = DOWNLOAD_FAILED;
			} else if (!TextUtils.isEmpty(status)
					&& "full".equals(status)) {
				DOWNLOAD_STATUS = DOWNLOAD_STORAGE_FULL;
			} else {
				DOWNLOAD_STATUS = DOWNLOAD_SUCCESS;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DOWNLOAD_STATUS = DOWNLOAD_FAILED;
		}

		return DOWNLOAD_STATUS;
	}
}

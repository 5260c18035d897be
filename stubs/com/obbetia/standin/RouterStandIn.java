/*
 * Stand-in, not a real router (a device that can't be had here): a plain router that keeps its
 * state (Wi-Fi bands, on/off, timer, signal levels, restart schedule, connected devices and the
 * reject list, plugs, storage, admin password, versions, download tasks) and answers the app's
 * router commands (the msg_content JSON) from it, changing it where a command sets something.
 * Downloads advance with the clock at each task's speed and fill the storage. Reached through the
 * router web service stand-in's sendMessage (as one of its routers, replies by push) and on the LAN
 * as the handler of the deservice stand-in's "ServerService" (onData, replies over the LAN).
 */
package com.obbetia.standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.deservice1.SRTDEData;
import com.obbetia.deservice1.SRTDEService;

public class RouterStandIn implements RouterServiceStandIn.Router {

	static final int MAX_TASKS = 5;
	static final long TASK_SIZE = 64L << 20, TASK_SPEED = 4L << 20;

	public String mac = "a4:5e:60:c0:ff:ee";
	/** Band ("2.4g", "5g") -> {ssid, key, channel, encryption, repeater_flag}. */
	public final JSONObject wifi = JSON.parseObject("{'2.4g':{'ssid':'Router-2.4G','key':'12345678','channel':'6',"
			+ "'encryption':'psk2+ccmp','repeater_flag':0},'5g':{'ssid':'Router-5G','key':'12345678','channel':'149',"
			+ "'encryption':'psk2+ccmp','repeater_flag':0}}");
	public final JSONObject wifiState = JSON.parseObject("{'2.4g':'on','5g':'on'}");
	public final JSONObject levels = JSON.parseObject("{'2.4g':'auto','5g':'auto'}");
	public final JSONObject timer = JSON.parseObject("{'state':'off','weekday_on':'07:00','weekday_off':'23:00',"
			+ "'weekend_on':'08:00','weekend_off':'24:00'}");
	public final JSONObject restart = JSON.parseObject("{'auto':'off','manual':'off','day':'1','time':'03:00'}");
	/** {cardindex, mac, device_name, state online|offline (offline: on the reject list), connect_type}. */
	public final JSONArray devices = JSON.parseArray("[{'cardindex':'2.4g','mac':'3c:97:0e:12:34:56','device_name':'study-pc',"
			+ "'state':'online','connect_type':'wire_connect'},{'cardindex':'2.4g','mac':'f0:db:e2:65:43:21',"
			+ "'device_name':'guest-phone','state':'online','connect_type':'wireless_connect'}]");
	/** Plug id -> installed | uninstalled. */
	public final JSONObject plugs = JSON.parseObject("{'wifi_adjust':'uninstalled','wifi_switch':'uninstalled',"
			+ "'router_restart':'uninstalled'}");
	/** Storage present (1) or not (0), and the free space in MB. */
	public final JSONObject storage = JSON.parseObject("{'usb':1,'sdcard':0}");
	public long freeMb = 20480;
	public boolean wanUp = true;
	public String adminPwd = "admin";
	/** Versions read "<name> V<n>"; newVersion is "V<n>" or "no". */
	public String version = "RouterPie V1.0.2", newVersion = "no", updateInfo = "", syncflag = "5";
	/** Router firmware download: -1 none, 2 downloading, 1 done, 0 failed. */
	public int upgrade = -1;
	/** {name, id, url, completed_size, total_size, status download|pause|complete, speed, progress, dltime}. */
	public final List<JSONObject> tasks = new ArrayList<JSONObject>();
	private int nextId = 1, seenDevices;
	private long clock = System.currentTimeMillis();

	/** The LAN path: the phone's message to "ServerService"; the answer goes back on that service. */
	public void onData(SRTDEData data, SRTDEService service) {
		String command = data.getStringValue("msg_content");
		JSONObject m = new JSONObject().fluentPut("type", data.getStringValue("type")).fluentPut("msg_content", command);
		service.sendData(m.fluentPut("reply_msg_content", reply(command)).toJSONString().getBytes());
	}

	/** The reply_msg_content for one command. */
	@Override
	public synchronized String reply(String command) {
		JSONObject c = JSON.parseObject(command);
		String type = c.getString("cmdtype"), object = c.getString("object"), in = c.getString("info");
		JSONObject r = new JSONObject();
		if (object != null) {
			r.put("object", object);
		}
		advance();
		Object info = "success";
		switch (String.valueOf(type)) {
		case "refresh":
			JSONObject s = new JSONObject();
			int online = count("online");
			s.put("newuser_access", Math.max(0, online - seenDevices));
			seenDevices = online;
			s.put("wan_status", wanUp ? String.format("%.2fKB/s", speed() / 1024.0) : "disconnect");
			s.put("usb_avail", storage() ? freeMb : 0);
			s.put("user_num", online);
			JSONArray done = new JSONArray();
			for (JSONObject t : tasks) {
				if (t.remove("unseen") != null) {
					done.add(new JSONObject().fluentPut("name", t.get("name")));
				}
			}
			s.put("complete_task", done);
			s.put("device_abnormal", 0);
			s.put("usb_no_space", storage() && freeMb == 0 ? 1 : 0);
			info = s;
			break;
		case "getrouterinfo":
			info = wifi.get(object);
			break;
		case "set_wireless":
			JSONObject set = JSON.parseObject(in);
			if (!"on".equals(wifiState.get(object))) {
				info = "wifi-off";
			} else {
				set.put("key", set.remove("pwd"));
				wifi.getJSONObject(object).putAll(set);
			}
			break;
		case "get_wifistate":
			info = new JSONObject(wifiState).fluentPut("wifi_timer", timer.get("state"));
			break;
		case "modify_wifistate":
			wifiState.put(object, in);
			break;
		case "get_wifi_level":
			info = levels;
			break;
		case "set_wifi_level":
			levels.putAll(JSON.parseObject(in));
			break;
		case "get_wifi_timer":
			info = timer;
			break;
		case "set_wifi_timer":
			timer.putAll(JSON.parseObject(in));
			break;
		case "get_router_restart":
			info = restart;
			break;
		case "set_router_restart":
			restart.putAll(JSON.parseObject(in));
			break;
		case "viewipk":
			JSONArray ipks = new JSONArray();
			for (String id : plugs.keySet()) {
				ipks.add(new JSONObject().fluentPut("ipkname", id).fluentPut("state", plugs.get(id)));
			}
			info = ipks;
			break;
		case "installipk":
		case "uninstallipk":
			info = plugs.containsKey(object) ? "success" : "failed";
			if (plugs.containsKey(object)) {
				plugs.put(object, type.equals("installipk") ? "installed" : "uninstalled");
			}
			break;
		case "getuserinfo":
			info = devices;
			break;
		case "kick_user":
			info = setDevices(c.getString("mac"), "state", "offline");
			break;
		case "set_hostname":
			info = setDevices(object, "device_name", in);
			break;
		case "restore":
			info = setDevices("router".equals(object) ? null : object, "state", "online");
			break;
		case "get_storage_dev":
			info = storage;
			break;
		case "safe_remove":
			info = storage.getIntValue(c.getString("device")) == 1 ? "success" : "failed";
			storage.put(c.getString("device"), 0);
			break;
		case "modify_adminpwd":
			JSONObject pwd = JSON.parseObject(in);
			info = !adminPwd.equals(pwd.getString("pwd")) ? "1" : pwd.getString("new_pwd").isEmpty() ? "2" : "0";
			if ("0".equals(info)) {
				adminPwd = pwd.getString("new_pwd");
			}
			break;
		case "getversion":
			info = new JSONObject().fluentPut("version", version).fluentPut("new_version", newVersion)
					.fluentPut("update_info", updateInfo).fluentPut("syncflag", syncflag);
			break;
		case "system_upgra":
			info = "no".equals(newVersion) ? "no" : "ok";
			upgrade = "ok".equals(info) ? 2 : upgrade;
			break;
		case "get_upgradestate":
			// The firmware arrives between two polls: the first poll sees it downloading.
			info = upgrade;
			if (upgrade == 2) {
				upgrade = 1;
				version = version.substring(0, version.indexOf('V')) + newVersion;
				newVersion = "no";
			}
			break;
		case "unparsed_video":
			r.put("checkUsb", usb());
			String url = c.getString("url");
			int active = 0;
			for (JSONObject t : tasks) {
				active += "complete".equals(t.get("status")) ? 0 : 1;
				if (url.equals(t.get("url"))) {
					r.put("addError", "sameTask");
				}
			}
			if (active >= MAX_TASKS && !r.containsKey("addError")) {
				r.put("addError", "listFull");
			}
			if ("ok".equals(r.get("checkUsb")) && !r.containsKey("addError")) {
				String name = url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
				tasks.add(new JSONObject().fluentPut("id", nextId++).fluentPut("url", url)
						.fluentPut("name", name.substring(name.lastIndexOf('/') + 1)).fluentPut("status", "download")
						.fluentPut("completed_size", 0L).fluentPut("total_size", TASK_SIZE).fluentPut("speed", 0)
						.fluentPut("progress", 0.0).fluentPut("dltime", clock / 1000));
			}
			return r.toJSONString();
		case "download_pause":
		case "download_resume":
		case "download_del":
			r.put("checkUsb", usb());
			for (Iterator<JSONObject> i = tasks.iterator(); i.hasNext();) {
				JSONObject t = i.next();
				boolean all = "0".equals(c.getString("id")) && "complete".equals(t.get("status"));
				if (all || t.getString("id").equals(c.getString("id"))) {
					if (type.equals("download_del")) {
						i.remove();
					} else if (!"complete".equals(t.get("status"))) {
						t.put("status", type.equals("download_pause") || !"ok".equals(r.get("checkUsb")) ? "pause" : "download");
					}
				}
			}
			// fall through: the reply lists the tasks still running
		case "get_download_activeinfo":
		case "get_download_completedinfo":
			JSONArray list = new JSONArray();
			for (JSONObject t : tasks) {
				if ("complete".equals(t.get("status")) == type.equals("get_download_completedinfo")) {
					list.add(t);
				}
			}
			r.put("download_info", list);
			return r.toJSONString();
		default:
			info = "error";
		}
		r.put("info", info);
		return r.toJSONString();
	}

	/** Sets key to value on the device with that MAC (every device when mac is null). */
	private String setDevices(String mac, String key, String value) {
		String found = "failed";
		for (int i = 0; i < devices.size(); i++) {
			JSONObject d = devices.getJSONObject(i);
			if (mac == null || mac.equalsIgnoreCase(d.getString("mac"))) {
				d.put(key, value);
				found = "success";
			}
		}
		return found;
	}

	private int count(String state) {
		int n = 0;
		for (int i = 0; i < devices.size(); i++) {
			n += state.equals(devices.getJSONObject(i).get("state")) ? 1 : 0;
		}
		return n;
	}

	private boolean storage() {
		return storage.getIntValue("usb") + storage.getIntValue("sdcard") > 0;
	}

	private String usb() {
		return !storage() ? "failed" : freeMb == 0 ? "full" : "ok";
	}

	private long speed() {
		long sum = 0;
		for (JSONObject t : tasks) {
			sum += t.getLongValue("speed");
		}
		return sum;
	}

	/** Moves the running downloads on by the time passed; a finished one fills the storage. */
	private void advance() {
		long now = System.currentTimeMillis();
		for (JSONObject t : tasks) {
			boolean running = "download".equals(t.get("status")) && "ok".equals(usb());
			t.put("speed", running ? TASK_SPEED : 0);
			if (running) {
				long total = t.getLongValue("total_size");
				long done = Math.min(total, Math.min(t.getLongValue("completed_size") + TASK_SPEED * (now - clock) / 1000,
						t.getLongValue("completed_size") + (freeMb << 20)));
				freeMb -= (done >> 20) - (t.getLongValue("completed_size") >> 20);
				t.put("completed_size", done);
				t.put("progress", Math.round(1000.0 * done / total) / 10.0);
				if (done == total) {
					t.fluentPut("status", "complete").fluentPut("speed", 0).fluentPut("dltime", now / 1000).put("unseen", true);
				}
			}
		}
		clock = now;
	}
}

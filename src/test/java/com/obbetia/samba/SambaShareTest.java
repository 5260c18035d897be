package com.obbetia.samba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jcifs.smb.SmbFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.obbetia.samba.util.CommonUtil;
import com.obbetia.standin.StandIns;

/** The router's share on the real smbd, through the Samba file helpers as the browser calls them. */
public class SambaShareTest {

	@BeforeClass
	public static void start() throws Exception {
		StandIns.startAll();
	}

	@AfterClass
	public static void stop() throws Exception {
		StandIns.stopAll();
	}

	@Test
	public void foldersOnTheShare() throws Exception {
		String root = "smb://127.0.0.1/router/";
		assertTrue(CommonUtil.mkdir(root + "usb/"));
		assertFalse(CommonUtil.mkdir(root + "usb/"));
		assertFalse(CommonUtil.checkNameIsValid(new SmbFile(root), "usb"));
		assertTrue(CommonUtil.renameFile(root + "usb/", "disk"));
		assertEquals("disk/", new SmbFile(root).listFiles()[0].getName());
		assertTrue(CommonUtil.delete(root + "disk/"));
		assertEquals(0, StandIns.samba.share.list().length);
	}
}

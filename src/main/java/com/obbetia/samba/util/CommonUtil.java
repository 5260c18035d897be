/*
 * Helpers for entries on an SMB share through jcifs: renaming, deleting and creating them,
 * checking a name against existing subfolders, and copying remote files to local storage.
 * downloadFile either passes one URL to downloadSingleFile or loops over a remote folder's plain
 * files, and each copy runs on its own thread. renameFile stores the extension that getExtension
 * returns, so getExtension reflects only the latest file rename. Errors are printed and turned
 * into false or a skipped step, not thrown.
 */
package com.obbetia.samba.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public class CommonUtil {

	/**
	 * Extension with its dot, e.g. ".txt"; null until a file rename sets it.
	 */
	private static String mExtension;

	public static boolean renameFile(String filepath, String newFilename) {
		boolean r = false;
		String newname = "";
		try {
			SmbFile smbfile = new SmbFile(filepath);
			if (smbfile.isFile()) {
				mExtension = filepath.substring(filepath.lastIndexOf("."));
				String path = filepath.substring(0,filepath.lastIndexOf("/"));

				newname = path + "/" + newFilename;
				SmbFile ns = new SmbFile(newname);

				smbfile.renameTo(ns);
			} else if (smbfile.isDirectory()) {
				// 目录路径以"/"结尾，先去掉末尾的"/"再取父目录
				String path = filepath.substring(0, filepath.substring(0, filepath.length() - 1).lastIndexOf("/"));
				newname = path + "/" + newFilename;
				SmbFile ns = new SmbFile(newname);

				smbfile.renameTo(ns);
			}
			r = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	// 删除
	public static boolean delete(String filepath) {
		// True means no SMB error occurred, including when nothing existed to delete.
		boolean r = false;
		try {
			SmbFile smbfile = new SmbFile(filepath);
			try {
				if (smbfile.exists()) {
					smbfile.delete();
				}
				r = true;
			} catch (SmbException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return r;
	}
	
	//建立目录
	public static boolean mkdir(String dir) {
		// False both when the folder already exists and when creation fails, so callers cannot
		// tell these apart.
		boolean r = false;
		try {
			SmbFile smbfile = new SmbFile(dir);
			if(!smbfile.exists()){
				smbfile.mkdir();
				r = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return r;
	}

	public static String getExtension() {
		return mExtension;
	}

	/**
	 * Rejects newname only if a child directory has that name; files of the same name pass, and
	 * children whose type check throws are skipped.
	 */
	public static boolean checkNameIsValid(SmbFile smbfile, String newname) {
		SmbFile[] fs = null;
		try {
			fs = smbfile.listFiles();
		} catch (SmbException e1) {
			e1.printStackTrace();
		}
		boolean r = true;
		// If listFiles failed, fs is still null; mkdir then decides and reports a failure.
		if (fs == null)
			return r;
		for (SmbFile f : fs) {
			try {
				if (f.isDirectory() && f.getName().equals(newname+"/"))
					return false;
			} catch (SmbException e) {
				e.printStackTrace();
			}
		}

		return r;
	}
	/**
	 * 
	 * @param remoteUrl
	 *            如smb://192.168.1.108/share/
	 * @param localDir
	 *            如 mnt/sdcard/download 或 mnt/sdcard/download
	 * */
	public static void downloadFile(Context context, String remoteUrl, String localDir, boolean isFile) {
		// A folder is copied one level deep: only its plain files go into a local subfolder named
		// after it, subfolders are skipped, and the method returns before the threaded copies end.
		if (isFile) {// 单个文件
			downloadSingleFile(context, remoteUrl, localDir);
		} else {// 整个目录
			SmbFile remoteFile = null;
			try {
				remoteFile = new SmbFile(remoteUrl);
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}

			SmbFile[] smbFiles = null;
			try {
				smbFiles = remoteFile.listFiles();
			} catch (SmbException e) {
				e.printStackTrace();
			}

			for (int i = 0; smbFiles != null && i < smbFiles.length; i++) {
				try {
					if (smbFiles[i].isFile()) {
						String localdest = localDir + File.separator + remoteFile.getName();
						File destDir = new File(localdest);
						if (!destDir.exists()) {
							destDir.mkdirs();
						}
						downloadSingleFile(context, smbFiles[i].getPath(), localdest);
					}
				} catch (SmbException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Runs on a new thread and returns at once with no completion signal; localDir must already
	 * exist, since only the file itself is created.
	 */
	public static void downloadSingleFile(final Context context, final String remoteUrl, final String localDir) {
		Thread down = new Thread(new Runnable() {

			@SuppressWarnings("resource")
			@Override
			public void run() {
				InputStream in = null;
				OutputStream out = null;
				SmbFile remoteFile = null;

				try {
					remoteFile = new SmbFile(remoteUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				String fileName = remoteFile.getName();
				File localFile = new File(localDir + File.separator + fileName);// 设置本地存储位置
				try {
					// Skips names that resolve anywhere other than directly inside localDir, e.g.
					// through "..".
					if (!isDirectChild(new File(localDir + File.separator), localFile)) {
						Log.w("TAG", "Skipped " + remoteUrl);
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				try {
					in = new BufferedInputStream(new SmbFileInputStream(remoteFile));
				} catch (SmbException e2) {
					e2.printStackTrace();
				} catch (MalformedURLException e2) {
					e2.printStackTrace();
				} catch (UnknownHostException e2) {
					e2.printStackTrace();
				}

				try {
					out = new BufferedOutputStream(new FileOutputStream(localFile));
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
				}

				byte[] buffer = new byte[1024];

				try {
					// A stream left null by a failed open skips the copy and the scan, but the
					// other stream is still closed below.
					if (in != null && out != null) {
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							buffer = new byte[1024];
						}
						if (context != null) {
							// Lets the media scanner index the new file, whose path is rebuilt
							// from the text after the URL's last "/"; the callback only logs the
							// result.
							MediaScannerConnection.scanFile(context, new String[] { localDir + "/"+ remoteUrl.substring(remoteUrl.lastIndexOf("/")+1) }, null, 
									new MediaScannerConnection.OnScanCompletedListener() {

										@Override
										public void onScanCompleted(String path, Uri uri) {
											Log.d("TAG", "Scanned " + path);
											Log.d("TAG", "-> uri=" + uri);

										}
									});
						}
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				if (out != null) {
					try {
						out.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		down.start();
	}

	/**
	 * Canonical paths resolve ".." and links, so only a file whose resolved parent equals dir
	 * passes; a file with no parent yields false.
	 */
	private static boolean isDirectChild(File dir, File file) throws IOException {
		File parent = file.getCanonicalFile().getParentFile();
		return parent != null && parent.equals(dir.getCanonicalFile());
	}

}

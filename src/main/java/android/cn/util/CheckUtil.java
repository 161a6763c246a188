/*
 * Static checks: e-mail format is handed to VerificationUtil.isEmail, and the app check scans the
 * installed packages for one fixed package name.
 */
package android.cn.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

public class CheckUtil {

	/**
	 * 邮箱格式是否正确
	 */
	public static boolean checkEmail(String email) {
		return VerificationUtil.isEmail(email);
	}

	/**
	 * 手机上是否安装了微信
	 */
	public static boolean hasInstallWechat(Context context) {
		// Returns true at the first match that lacks FLAG_SYSTEM. A matching package with the
		// system flag is skipped, and an empty list gives false.
		List<PackageInfo> pklist = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo pak : pklist) {
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
					&& pak.applicationInfo.packageName.equals("com.tencent.mm")) {
				return true;
			}
		}
		return false;
	}
}

package android.cn;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The job detail (search.DetailActivityGroup) hosts its tabs through LocalActivityManager. On SDK 35
 * ActivityThread.startActivityNow first asks SdkSandboxActivityAuthority about the intent with the
 * system context, which Robolectric leaves null: an app's own tab intent is never a sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}

package replacement;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chat accounts on the XMPP server (prosody, configured by stubs/xmpp/prosody.cfg.lua): every site
 * user gets the account &lt;userID&gt;@xmpp.jobsite.example with the site password, made afresh with
 * prosodyctl deluser and register. install() registers the users there are now and those SiteServer creates
 * later. Without prosody it does nothing. Folder: system property xmpp.dir, default stubs/xmpp.
 */
public class XmppAccounts {
	public static final String DOMAIN = "xmpp.jobsite.example";

	public static void install() {
		if (SiteServer.onUserCreated != null) return;
		SiteServer.onUserCreated = XmppAccounts::register;
		for (String[] a : SiteServer.accounts()) register(a);
	}

	/** {userID, password, ...}: creates the account afresh (an earlier run's account of that id, roster included, is removed). */
	public static void register(String[] account) {
		try {
			prosodyctl("deluser", account[0] + "@" + DOMAIN);
			if (prosodyctl("register", account[0], DOMAIN, account[1]) != 0) System.err.println("XmppAccounts: prosodyctl register " + account[0] + " failed");
		} catch (Exception e) {
			System.err.println("XmppAccounts: no chat account for " + account[0] + ": " + e);
		}
	}

	static int prosodyctl(String... args) throws Exception {
		File dir = new File(System.getProperty("xmpp.dir", "stubs/xmpp")).getAbsoluteFile();
		List<String> cmd = new ArrayList<>(Arrays.asList("prosodyctl", "--config", new File(dir, "prosody.cfg.lua").getPath()));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
		pb.environment().put("PWD", dir.getPath());
		Process p = pb.start();
		p.getInputStream().readAllBytes();
		return p.waitFor();
	}
}

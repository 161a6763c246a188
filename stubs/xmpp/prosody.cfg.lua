-- XMPP server of the chat (智友) for local runs and tests: prosody from Debian's packages.
-- Started by stubs/xmpp/start.sh; data, log and pid live in /tmp/jobsite-xmpp.
-- The app (zhiyou.smack.SmackImpl) connects to xmpp.jobsite.example:5222 (stubs/hosts maps the name here).

run_as_root = true
prosody_user = "root"
prosody_group = "root"
data_path = "/tmp/jobsite-xmpp"
pidfile = "/tmp/jobsite-xmpp/prosody.pid"
certificates = "/tmp/jobsite-xmpp"
log = { info = "/tmp/jobsite-xmpp/prosody.log"; error = "/tmp/jobsite-xmpp/prosody.err" }
plugin_paths = { ENV_PWD } -- start.sh and replacement.XmppAccounts run prosody in this folder

modules_enabled = {
	"disco"; "roster"; "saslauth"; "presence"; "message"; "iq"; "offline";
	"vcard_legacy"; "private"; "ping"; "time"; "version"; "posix";
}
modules_disabled = { "tls"; "s2s"; }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = false

VirtualHost "xmpp.jobsite.example"
	modules_enabled = { "muc_created_status_last" }

-- Group rooms: the fixed room xiaoyou and rooms users create (ZhiyouCreateMUC).
Component "conference.xmpp.jobsite.example" "muc"
	modules_enabled = { "muc_roomconfig_extra" }
	muc_room_locking = false
	muc_room_default_public = true

-- User search (XEP-0055 with a data form: fields search, Username, Name, Email).
Component "search.xmpp.jobsite.example" "user_search"

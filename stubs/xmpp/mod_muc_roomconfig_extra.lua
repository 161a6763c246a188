-- Adds to the room configuration form the options that zhiyou.ZhiyouCreateMUC answers
-- (Smack refuses an answer for a field the form lacks). They are accepted and have no effect
-- beyond what prosody's own options already do.
local extra = {
	{ "muc#roomconfig_allowinvites", "Allow occupants to invite others", true };
	{ "muc#roomconfig_enablelogging", "Log room conversations", false };
	{ "x-muc#roomconfig_reservednick", "Only login with registered nickname", false };
	{ "x-muc#roomconfig_canchangenick", "Allow occupants to change nicknames", true };
	{ "x-muc#roomconfig_registration", "Allow users to register with the room", true };
};

module:hook("muc-config-form", function(event)
	for _, f in ipairs(extra) do
		table.insert(event.form, { name = f[1]; type = "boolean"; label = f[2]; value = f[3] });
	end
end, -100);

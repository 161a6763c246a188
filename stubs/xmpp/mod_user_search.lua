-- User search (XEP-0055) answered with a data form, as zhiyou.ZhiyouSearchResult asks it:
-- the form has the text field "search" and the booleans "Username", "Name", "Email" that say
-- where to look; the result reports the columns jid, Username, Name, Email, one item a user.
-- "*" finds every user. Users have no name or e-mail here: Name is the user name, Email empty.
local st = require "util.stanza";
local usermanager = require "core.usermanager";

local base_host = module:get_option_string("user_search_host", (module.host:gsub("^[^.]+%.", "")));

module:depends("disco");
module:add_identity("directory", "user", "User Search");
module:add_feature("jabber:iq:search");

local function field(x, var, ftype, label, value)
	x:tag("field", { var = var, type = ftype, label = label });
	if value ~= nil then x:tag("value"):text(value):up(); end
	return x:up();
end

module:hook("iq-get/host/jabber:iq:search:query", function(event)
	local x = st.stanza("x", { xmlns = "jabber:x:data", type = "form" })
		:tag("title"):text("User Search"):up()
		:tag("instructions"):text("Fill in the search text and choose the fields to search."):up();
	field(x, "FORM_TYPE", "hidden", nil, "jabber:iq:search");
	field(x, "search", "text-single", "Search");
	field(x, "Username", "boolean", "Username", "1");
	field(x, "Name", "boolean", "Name", "1");
	field(x, "Email", "boolean", "Email", "1");
	event.origin.send(st.reply(event.stanza):query("jabber:iq:search"):add_child(x));
	return true;
end);

module:hook("iq-set/host/jabber:iq:search:query", function(event)
	local form = event.stanza.tags[1]:get_child("x", "jabber:x:data");
	local values = {};
	for f in (form and form:childtags("field") or function() end) do
		values[f.attr.var] = f:get_child_text("value");
	end
	local function on(name) return values[name] == "1" or values[name] == "true"; end
	local text = (values.search or ""):lower();
	local x = st.stanza("x", { xmlns = "jabber:x:data", type = "result" }):tag("reported");
	field(x, "jid", "jid-single", "JID");
	field(x, "Username", "text-single", "Username");
	field(x, "Name", "text-single", "Name");
	field(x, "Email", "text-single", "Email");
	x:up();
	if text ~= "" then
		for user in usermanager.users(base_host) do
			local name = user:lower();
			if text == "*" or ((on("Username") or on("Name")) and name:find(text, 1, true)) then
				x:tag("item");
				x:tag("field", { var = "jid" }):tag("value"):text(user .. "@" .. base_host):up():up();
				x:tag("field", { var = "Username" }):tag("value"):text(user):up():up();
				x:tag("field", { var = "Name" }):tag("value"):text(user):up():up();
				x:tag("field", { var = "Email" }):tag("value"):up():up();
				x:up();
			end
		end
	end
	event.origin.send(st.reply(event.stanza):query("jabber:iq:search"):add_child(x));
	return true;
end);

-- Smack 3.2 keeps only the last <status/> of a room presence, and MultiUserChat.create() wants
-- it to be 201 (room created). Prosody puts 110 (self-presence) after 201: this moves 201 to the
-- end of presences sent to the app's clients.
local filters = require "util.filters";

local function created_last(stanza)
	if stanza.name == "presence" then
		local x = stanza:get_child("x", "http://jabber.org/protocol/muc#user");
		local created;
		if x then
			x:maptags(function(tag)
				if tag.name == "status" and tag.attr.code == "201" then created = tag; return nil; end
				return tag;
			end);
			if created then x:add_direct_child(created); end
		end
	end
	return stanza;
end

module:hook("resource-bind", function(event)
	filters.add_filter(event.session, "stanzas/out", created_last);
end);

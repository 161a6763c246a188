#!/bin/sh
# Starts the chat's XMPP server (prosody, Debian package "prosody") in the background, with
# stubs/xmpp/prosody.cfg.lua; data in /tmp/jobsite-xmpp. Does nothing when prosody is missing or
# already running. Accounts: replacement.XmppAccounts, or
#   (cd stubs/xmpp && prosodyctl --config prosody.cfg.lua register USER xmpp.jobsite.example PASSWORD)
cd "$(dirname "$0")" || exit 1
command -v prosody >/dev/null || { echo "prosody not installed: chat server not started"; exit 0; }
mkdir -p /tmp/jobsite-xmpp
if [ -f /tmp/jobsite-xmpp/prosody.pid ] && kill -0 "$(cat /tmp/jobsite-xmpp/prosody.pid)" 2>/dev/null; then
	exit 0
fi
: >/tmp/jobsite-xmpp/prosody.log
nohup prosody --config "$PWD/prosody.cfg.lua" >/tmp/jobsite-xmpp/stdout.log 2>&1 &
for i in 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20; do
	grep -q "Activated service 'c2s'" /tmp/jobsite-xmpp/prosody.log && exit 0
	sleep 0.25
done
echo "prosody did not start, see /tmp/jobsite-xmpp/"; exit 1

/*
 * Stand-in for the Umeng update class com.umeng.update.UpdateResponse (the newer version on
 * offer). The stand-in's check never finds one, so it is only ever null.
 */
package com.umeng.update;

public class UpdateResponse {
}

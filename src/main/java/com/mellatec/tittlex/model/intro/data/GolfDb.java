package com.mellatec.tittlex.model.intro.data;

/**
 * One entry of AppInfo.golf_dbs. No field of it is read anywhere.
 */
public class GolfDb {
}

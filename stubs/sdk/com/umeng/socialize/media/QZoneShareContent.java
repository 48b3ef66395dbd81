// Stand-in for Umeng social's QZoneShareContent (QZone share content).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}

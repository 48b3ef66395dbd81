// Stand-in for Umeng social's SocializeEntity (handed to share listeners; carries nothing here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}

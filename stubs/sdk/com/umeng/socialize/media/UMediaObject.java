// Stand-in for Umeng social's UMediaObject (anything that can be shared).
package com.umeng.socialize.media;

public interface UMediaObject {
}

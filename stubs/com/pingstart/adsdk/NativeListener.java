// Stand-in for the PingStart ad SDK, which can't be had here.
package com.pingstart.adsdk;

public interface NativeListener extends AdListener {
}

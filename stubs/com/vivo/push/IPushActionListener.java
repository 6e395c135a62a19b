// Stand-in for the vivo push SDK (com.vivo.push): the push state callback.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}

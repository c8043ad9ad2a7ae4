/*
 * Stand-in for the Cocos engine's game view: an empty surface, since no renderer runs here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}

// Stand-in for fm.jiecao.jcvideoplayer_lib.JCVideoPlayer (the JieCao video player library; no
// served version has JCFullScreenActivity): a plain view, named only to pick the player kind.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class JCVideoPlayer extends FrameLayout {
    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

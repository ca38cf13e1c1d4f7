// Stand-in for fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard (the JieCao video player
// library's standard player): a plain view, named only to pick the player kind.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

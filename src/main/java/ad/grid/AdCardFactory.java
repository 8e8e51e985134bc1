/*
 * Builds an AdBundle card for a slot id. It alternates between two fixed designs that differ in
 * target package, icon, image, description and call-to-action. Both designs share the title
 * string, priority 1 and category "card".
 */
package ad.grid;

import android.content.Context;

import com.abs.packs.workout.fit.R;

public class AdCardFactory {
    /**
     * Static and shared by every call; it picks the design and is incremented after each build.
     */
    private static int cardCounter;
    private static final String PHOTO_EDITOR_PACKAGE = "com.pic.photoeditor";
    private static final String CAMERA_PACKAGE = "com.pic.mycamera";

    public static AdBundle createCard(int sid) {
        CardBuilder cardBuilder = new CardBuilder();
        Context context = AppApplication.getInstance();
        AdBundle adBundle;

        // Even counts give the camera card and odd counts give the photo editor card, so the first
        // call (count 0) builds the camera card. Once the counter passes Integer.MAX_VALUE it
        // wraps negative. A negative odd value gives -1 from %, so every later call takes the
        // camera branch.
        if (cardCounter % 2 == 1) {
            adBundle = cardBuilder.setIcon(R.drawable.h_)
                    .setContext(context)
                    .setPackageName(PHOTO_EDITOR_PACKAGE)
                    .setSid(sid)
                    .setTitle(context.getString(R.string.w))
                    .setDescription(context.getString(R.string.c1))
                    .setCallToAction(context.getString(R.string.c2))
                    .setPriority(1)
                    .setImage(R.drawable.ha)
                    .setCategory("card")
                    .build();
        } else {
            adBundle = cardBuilder.setIcon(R.drawable.hb)
                    .setContext(context)
                    .setPackageName(CAMERA_PACKAGE)
                    .setSid(sid)
                    .setTitle(context.getString(R.string.w))
                    .setDescription(context.getString(R.string.c3))
                    .setCallToAction(context.getString(R.string.c4))
                    .setImage(R.drawable.hc)
                    .setPriority(1)
                    .setCategory("card")
                    .build();
        }

        cardCounter++;
        return adBundle;
    }
}

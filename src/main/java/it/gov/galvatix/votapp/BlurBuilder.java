package it.gov.galvatix.votapp;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBuilder {
    private static final float BLUR_RADIUS = 8.0f;

    /**
     * Returns null for null input. The output is a new bitmap with the same size and config. The
     * context is read from PassData.listViewPrincipaleFilm, which must be set first.
     */
    public static Bitmap blur(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        RenderScript renderScript = RenderScript.create(PassData.listViewPrincipaleFilm.getContext());
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blur.setRadius(BLUR_RADIUS);
        blur.setInput(inputAllocation);
        blur.forEach(outputAllocation);
        outputAllocation.copyTo(output);
        inputAllocation.destroy();
        outputAllocation.destroy();
        blur.destroy();
        renderScript.destroy();
        return output;
    }
}

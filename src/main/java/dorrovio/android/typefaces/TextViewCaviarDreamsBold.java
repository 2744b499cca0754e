/*
 * A TextView whose three constructors each apply the bold font from the shared
 * TypeFaceCaviarDreamsBold holder. Views made directly in code and views inflated from XML with
 * attributes or a default style all get the bold face.
 */
package dorrovio.android.typefaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCaviarDreamsBold extends TextView
{
    public TextViewCaviarDreamsBold(Context context)
    {
        super(context);
        // Each construction triggers a fresh createFromAsset call; the holder caches only itself,
        // not the Typeface.
        setTypeface(TypeFaceCaviarDreamsBold.getInstance(context).getTypeFace());
    }

    public TextViewCaviarDreamsBold(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setTypeface(TypeFaceCaviarDreamsBold.getInstance(context).getTypeFace());
    }

    public TextViewCaviarDreamsBold(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setTypeface(TypeFaceCaviarDreamsBold.getInstance(context).getTypeFace());
    }
}

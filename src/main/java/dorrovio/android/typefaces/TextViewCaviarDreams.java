/*
 * A TextView whose three constructors each set its typeface from the shared TypeFaceCaviarDreams
 * holder. Views built in code and views inflated from layout XML with attributes or a style both
 * end up in the regular font.
 */
package dorrovio.android.typefaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCaviarDreams extends TextView
{
    public TextViewCaviarDreams(Context context)
    {
        super(context);
        // getTypeFace builds a new Typeface from the asset on every call, so each view created
        // here reads the font file again.
        setTypeface(TypeFaceCaviarDreams.getInstance(context).getTypeFace());
    }

    public TextViewCaviarDreams(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setTypeface(TypeFaceCaviarDreams.getInstance(context).getTypeFace());
    }

    public TextViewCaviarDreams(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setTypeface(TypeFaceCaviarDreams.getInstance(context).getTypeFace());
    }
}

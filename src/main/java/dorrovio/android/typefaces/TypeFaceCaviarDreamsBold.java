/*
 * Holds one process-wide instance that loads the bold font file from the app's assets on demand.
 * getInstance builds it under a class lock with the first Context it receives. Each getTypeFace
 * call creates a new Typeface.
 */
package dorrovio.android.typefaces;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFaceCaviarDreamsBold {
	
	private Context context;
    private static TypeFaceCaviarDreamsBold instance;
    
    public TypeFaceCaviarDreamsBold(Context context) {
		this.context = context;
	} 
	
	/**
	 * Only the first call's Context is kept; later calls return the same instance whatever they
	 * pass.
	 */
	public static TypeFaceCaviarDreamsBold getInstance(Context context) {
		synchronized (TypeFaceCaviarDreamsBold.class) {
			if(instance == null) {
				instance = new TypeFaceCaviarDreamsBold(context);
			}
			return instance;
		}
	}
	
	public Typeface getTypeFace() {
		// The lookup goes through the stored Context, and no Typeface is cached between calls.
		return Typeface.createFromAsset(context.getResources().getAssets(), "CaviarDreamsB.ttf");
	}
}

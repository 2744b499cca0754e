/*
 * Holds one process-wide instance that loads the regular font from the app's assets on demand.
 * getInstance creates it under a class lock and keeps the Context from that first call. The
 * Typeface itself is rebuilt on every getTypeFace call.
 */
package dorrovio.android.typefaces;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFaceCaviarDreams {
	
	private Context context;
    private static TypeFaceCaviarDreams instance;
    
    public TypeFaceCaviarDreams(Context context) {
		this.context = context;
	} 
	
	/**
	 * The argument is used only when no instance exists yet; later calls return the stored
	 * instance and ignore their Context.
	 */
	public static TypeFaceCaviarDreams getInstance(Context context) {
		synchronized (TypeFaceCaviarDreams.class) {
			if(instance == null) {
				instance = new TypeFaceCaviarDreams(context);
			}
			return instance;
		}
	}
	
	public Typeface getTypeFace() {
		// Resolves the asset through the Context stored at construction, whichever Context later
		// callers pass.
		return Typeface.createFromAsset(context.getResources().getAssets(), "CaviarDreams.ttf");
	}
}

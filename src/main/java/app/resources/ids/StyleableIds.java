/*
 * Holds fixed arrays of attribute ids, one array per widget kind, for reading styled attributes.
 * Each array is public, static and final, so any class can read it, and the same array object is
 * shared by all callers.
 */
package app.resources.ids;

/**
 * Attribute id arrays used to read styled attributes.
 **/
public abstract class StyleableIds {
	/**
	 * The first id here also opens dividerAttrs, so both arrays can request that one attribute.
	 */
	public static final int[] menuAttrs = {
            0x010101a5, 0x0101031f, 0x01010647
            , 0x7f030042, 0x7f0302a2
       	  };
    
	public static final int[] fontAttrs = {
            0x7f03022a, 0x7f03022b, 0x7f03022c
            , 0x7f03022d, 0x7f03022e, 0x7f03022f
            , 0x7f030230
       	  };
    
	public static final int[] inputAttrs = {
            0x01010532, 0x01010533, 0x0101053f
            , 0x0101056f, 0x01010570, 0x7f030228
            , 0x7f030231, 0x7f030232, 0x7f030233
            , 0x7f030529
       	  };
    
	public static final int[] layoutAttrs = {
            0x0101019d, 0x0101019e, 0x010101a1
            , 0x010101a2, 0x010101a3, 0x010101a4
            , 0x01010201, 0x0101020b, 0x01010510
            , 0x01010511, 0x01010512, 0x01010513
       	  };
    
	public static final int[] dividerAttrs = {
            0x010101a5, 0x01010514
       	  };
    
}

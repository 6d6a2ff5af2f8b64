// Stand-in for the youth Banner page transformers (com.youth.banner, not served): the banner
// stand-in takes the transformer class and changes images without an animation.
package com.youth.banner;

public class Transformer {
    public static final Class<Transformer> Default = Transformer.class;
}

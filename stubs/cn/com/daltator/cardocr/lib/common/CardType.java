/* Stand-in for the card OCR library's card kinds, written from the app's callers. */
package cn.com.daltator.cardocr.lib.common;

public class CardType {
    public static final int TYPE_ID_CARD_FRONT = 1;
    public static final int TYPE_ID_CARD_BACK = 2;
    public static final int TYPE_BANK = 3;
}

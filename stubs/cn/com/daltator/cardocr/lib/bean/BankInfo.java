/* Stand-in for the card OCR library's bank card result, written from the app's callers (returned as extra "bean"). */
package cn.com.daltator.cardocr.lib.bean;

import java.io.Serializable;

public class BankInfo implements Serializable {
    private String bankName;
    private String cardName;
    private String cardType;
    private String cardNumber;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}

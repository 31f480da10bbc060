/*
 * Holds an ID-card recognition result as a list of Card entries, each with side, name,
 * id_card_number and imageUrl strings; the snake_case name matches its JSON key.
 */
package com.beldenia.rwq.base.model;

import java.util.List;

/**
 * 身份证识别结果 (cardpp ocridcard). side: front / back
 */
public class FaceInfo {

    /**
     * Null when the JSON has no cards array; each Card's side tells front from back.
     */
    private List<Card> cards;

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public static class Card {

        private String side;
        private String name;
        private String id_card_number;
        private String imageUrl;

        public String getSide() {
            return side;
        }

        public void setSide(String side) {
            this.side = side;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId_card_number() {
            return id_card_number;
        }

        public void setId_card_number(String id_card_number) {
            this.id_card_number = id_card_number;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}

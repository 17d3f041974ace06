// Stand-in for the game SDK's event collection: nothing is collected or sent here.
package com.syvitia.sdk.eventcollection.internal.core;

public enum EventCollectionManager {
    INSTANCE;

    private final EventCollector collector = new EventCollector();

    public EventCollector getEventCollector() {
        return collector;
    }

    public static class EventCollector {
        private String gameId;

        public void init() {
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }
    }
}

package app;

/**
 * "Có" of a feed question: feed 107 + feedIndex goes to every animal of kind 50 + feedIndex,
 * one each, until the stock runs out (consumeFeed then sends nothing more).
 */
public final class FeedConfirmAction implements Action {

    private final int feedIndex;

    /**
     * The screen is not kept; the animals are read from FarmScreen's static list.
     */
    FeedConfirmAction(FarmScreen screen, int feedIndex) {
        this.feedIndex = feedIndex;
    }

    public final void perform() {
        // Every animal of the matching kind gets one call: with feedIndex 1, each kind-51 animal
        // is offered feed 108.
        for (int i = 0; i < FarmScreen.animals.size(); ++i) {
            final Animal animal = (Animal)FarmScreen.animals.elementAt(i);
            if (animal.kind == 50 + feedIndex) {
                FarmScreen.consumeFeed(feedIndex, animal.id);
            }
        }
    }
}

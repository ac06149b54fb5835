package app.mobile.ui;

public final class ReviewFlowCompleteListener implements l5.a_2<Void> {

    public final ReviewRequestListener owner;

    public ReviewFlowCompleteListener(ReviewRequestListener owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void a(l5.m_2 task) {
        // Runs once the review flow task finishes. Setting RATING_STATUS keeps the feedback screen
        // from returning.
        owner.activity.prefs.putBoolean("RATING_STATUS", true);
        owner.activity.finish();
    }
}

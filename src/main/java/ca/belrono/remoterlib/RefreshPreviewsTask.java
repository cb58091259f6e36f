package ca.belrono.remoterlib;

// Points the host list's previews at their sessions once the rows exist
class RefreshPreviewsTask implements Runnable {
    final MainActivity activity;

    RefreshPreviewsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshPreviews();
    }
}

/*
 * Runnable that calls scheduleRefresh on its UpdateImage each time it runs.
 */
package ca.belrono.remoterlib;

class UpdateImageTask implements Runnable {
	final UpdateImage image;
	UpdateImageTask(UpdateImage image) {
		this.image = image;
	}
	@Override
	public void run() {
		image.scheduleRefresh();
	}
}

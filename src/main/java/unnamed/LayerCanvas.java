/*
 * Runs a fullscreen canvas that paints registered layers in order, drives timer slots from its own
 * thread and keeps a bitmask of held keys. paint and runTimers are synchronized on the canvas, so
 * a timer pass never runs during a repaint. No timer runs until resume clears the initial paused
 * flag, and the clock leaves out paused time. The timer methods act on the canvas's own
 * CanvasLayer whatever owner is passed, so expiries arrive in handleEvent, which is empty in this
 * class.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class LayerCanvas extends Canvas implements Runnable {
    /**
     * Layers with at least one live timer slot. An emptied entry becomes null and its index is
     * pushed on freeSlots for reuse, so activeCount is a high-water mark, not a live count.
     */
    private Layer[] activeObjects = new Layer[64];
    private int activeCount = 0;

    private int[] freeSlots = new int[64];
    private int freeTop = -1;

    private Layer[][] layers = new Layer[16][];
    private int[] layerCounts = new int[16];
    private int maxLayer = -1;

    /**
     * elapsedTime is the clock at the end of the last timer pass and becomes the start time of
     * newly scheduled slots.
     */
    private int elapsedTime = 0;
    private long startTime = 0;
    private long pauseStart = 0;

    private CanvasLayer canvasLayer = null;

    /**
     * Starts true, with pauseStart 0, so the first resume sets startTime to the current time and
     * the clock begins at zero.
     */
    private volatile boolean paused = true;
    public int keyState = 0;

    public LayerCanvas(MIDlet midlet) {
        canvasLayer = new CanvasLayer(this);
        setFullScreenMode(true);
        new Thread(this).start();
    }

    public synchronized void paint(Graphics g) {
        for (int layer = 0; layer <= maxLayer; layer++) {
            if (layerCounts[layer] > 0) {
                int i = layerCounts[layer];
                // Walks each list from its last entry to its first, so the earliest-registered
                // layer is drawn last, on top.
                while (--i >= 0) {
                    if (layers[layer][i] != null && layers[layer][i].visible) {
                        layers[layer][i].paint(g, layer);
                    }
                }
            }
        }
    }

    /**
     * While GameCanvas.pausedByHide is set, hiding leaves both key state and pause time alone.
     */
    protected void hideNotify() {
        if (GameCanvas.pausedByHide) {
            return;
        }
        // Clears held keys so none stays stuck while hidden, and records when the pause began for
        // resume to subtract.
        keyState = 0;
        if (!paused) {
            paused = true;
            pauseStart = System.currentTimeMillis();
        }
    }

    public void resume() {
        keyState = 0;
        if (paused) {
            paused = false;
            // Shifts the start by the pause length: paused at clock 5000 for 2000 ms, the clock
            // picks up again at 5000.
            startTime += System.currentTimeMillis() - pauseStart;
        }
    }

    public void run() {
        while (true) {
            if (!paused) {
                runTimers();
            }
            Thread.yield();
        }
    }

    private synchronized void runTimers() {
        if (GameCanvas.pausedByHide) {
            return;
        }

        int now = (int) (System.currentTimeMillis() - startTime);
        int i = activeCount;

        while (--i >= 0) {
            if (activeObjects[i] == null) {
                continue;
            }
            Layer obj = activeObjects[i];
            // Each slot holds flags, start time and delay. A slot fires when it is nonzero, not
            // suspended, and its delay has passed since its start.
            int slot = obj.slots.length;
            while (--slot >= 0) {
                int[][] slots = obj.slots;
                // 0x40000000 marks a suspended slot, 0x20000000 a one-shot timer
                if (slots[slot][0] != 0 && (slots[slot][0] & 0x40000000) == 0 && now - slots[slot][1] >= slots[slot][2]) {
                    if ((slots[slot][0] & 0x20000000) != 0) {
                        // A one-shot slot is cleared before its callback. Once the layer has no
                        // live slots, it leaves the scan and its index is freed.
                        slots[slot][0] = 0;
                        obj.count--;
                        if (obj.count <= 0) {
                            int idx = activeCount;
                            while (--idx >= 0) {
                                if (activeObjects[idx] == obj) {
                                    activeObjects[idx] = null;
                                    freeSlots[++freeTop] = idx;
                                    break;
                                }
                            }
                        }
                    } else {
                        // A repeating slot restarts from this pass's time, so lateness is not
                        // carried over: a 100 ms timer seen at 130 next fires at 230 or later.
                        slots[slot][1] = now;
                    }
                    obj.onTimer(slot, now);
                }
            }
        }

        elapsedTime = (int) (System.currentTimeMillis() - startTime);
    }

    public void renderLayer(Graphics g, int layer) {
    }

    public void handleEvent(int type, int data) {
    }

    public void keyPressed(int code) {
        // digit keys map to bits 18..27
        if (code >= '0' && code <= '9') {
            // For example, '2' (50) sets bit 20, 0x100000, and '8' (56) sets bit 26, 0x4000000.
            keyState |= (1 << (code - 30));
        } else if (code == '#') {
            keyState |= 0x10000;
        } else if (code == '*') {
            keyState |= 0x20000;
        } else if (code == -6) {
            keyState |= 0x2000;
        } else if (code == -7) {
            keyState |= 0x4000;
        } else {
            int action = getGameAction(code);
            if (action > 0 && action <= 12) {
                // Game actions 1..12 take bits 1..12: UP gives 0x2, DOWN 0x40 and FIRE 0x100.
                // These never clash with the bits for digits, #, * or codes -6 and -7.
                keyState |= (1 << action);
            }
        }
    }

    public void keyReleased(int code) {
        if (code >= '0' && code <= '9') {
            keyState &= ~(1 << (code - 30));
        } else if (code == '#') {
            keyState &= ~0x10000;
        } else if (code == '*') {
            keyState &= ~0x20000;
        } else if (code == -6) {
            keyState &= ~0x2000;
        } else if (code == -7) {
            keyState &= ~0x4000;
        } else {
            int action = getGameAction(code);
            if (action > 0 && action <= 12) {
                keyState &= ~(1 << action);
            }
        }
    }

    public final void scheduleTimer(Layer owner, int slot, int delay) {
        Layer self = canvasLayer;
        // The canvas layer joins the timer scan only when it goes from no live slots to one,
        // reusing a freed index first.
        if (self.count == 0) {
            if (freeTop >= 0) {
                activeObjects[freeSlots[freeTop--]] = self;
            } else {
                activeObjects[activeCount++] = self;
            }
        }

        while (slot >= self.slots.length) {
            self.expand();
        }

        // Rescheduling a live slot leaves count unchanged and just restarts it.
        if (self.slots[slot][0] == 0) {
            self.count++;
        }

        // Integer.MIN_VALUE is nonzero and carries neither flag bit, so the slot repeats every
        // delay ms, starting from the last pass's clock.
        self.slots[slot][0] = Integer.MIN_VALUE;
        self.slots[slot][1] = elapsedTime;
        self.slots[slot][2] = delay;
    }

    public final void scheduleFixedTimer(Layer owner, int slot, int delay) {
        int fixedSlot = 15;
        Layer self = canvasLayer;
        if (self.count == 0) {
            if (freeTop >= 0) {
                activeObjects[freeSlots[freeTop--]] = self;
            } else {
                activeObjects[activeCount++] = self;
            }
        }

        while (fixedSlot >= self.slots.length) {
            self.expand();
        }

        if (self.slots[fixedSlot][0] == 0) {
            self.count++;
        }

        // Always slot 15. 0xA0000000 is the live bit plus the one-shot bit, so the slot fires
        // once, 400 ms after scheduling.
        self.slots[fixedSlot][0] = (int)0xA0000000;
        self.slots[fixedSlot][1] = elapsedTime;
        self.slots[fixedSlot][2] = 400;
    }

    public final void cancelTimer(Layer owner, int slot) {
        Layer self = canvasLayer;
        // An out-of-range or already idle slot is ignored, so cancelling twice changes nothing.
        if (self.slots.length > slot && self.slots[slot][0] != 0) {
            self.slots[slot][0] = 0;
            self.count--;
            if (self.count <= 0) {
                int i = activeCount;
                while (--i >= 0) {
                    if (activeObjects[i] == self) {
                        activeObjects[i] = null;
                        freeSlots[++freeTop] = i;
                        break;
                    }
                }
            }
        }
    }

    // always registers on layer 5
    public final void addToLayer(Layer obj, int layer) {
        Layer target = canvasLayer;
        if (5 > maxLayer) {
            maxLayer = 5;
        }

        // The first call creates a 16-entry list holding obj, or the canvas layer if obj is null.
        // Later calls add the canvas layer once, skipping it if it is already listed.
        if (layerCounts[5] == 0 && layers[5] == null) {
            layers[5] = new Layer[16];
            layers[5][layerCounts[5]++] = obj == null ? canvasLayer : obj;
            return;
        }

        int i = layerCounts[5];
        while (--i >= 0) {
            if (target == layers[5][i]) {
                return;
            }
        }

        layers[5][layerCounts[5]++] = target;
    }
}

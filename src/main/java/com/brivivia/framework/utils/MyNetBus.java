/*
 * Delivers data from senders to receivers by string target through Android Handlers, as a
 * lightweight publish/subscribe bus. The static methods forward to one default BusEntity, while
 * getBus and delBus manage named BusEntity instances in a shared map. Each BusEntity keeps three
 * maps under the lock of its sTargetToHandlerMap: target to handlers, handler to targets, and weak
 * receiver reference to handler. send wraps the arguments in a pooled MsgData and posts one
 * Message per handler, whose looper (registering thread, main, or a shared HandlerThread) decides
 * where onBusCall runs. Receivers are held only weakly, and clear() drops handlers whose receivers
 * were collected.
 */
package com.brivivia.framework.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handler传递，EventBus替代
 * 透传
 * 轻量级
 * 支持一对一，一对多，多对一，多对多
 * 仅传递数据,不传递事件(不需要MessageEvent)
 * 自动回收订阅者
 */
public class MyNetBus {
    /**
     * send passes its varargs array through unchanged. A Message without MsgData arrives as
     * onBusCall(null), meaning a null target and an empty data array.
     */
    @SuppressWarnings("all")
    public interface BusReceiver {
        /**
         * 透传数据
         *
         * @param target 目标
         * @param data   数据
         */
        void onBusCall(String target, Object... data);
    }

    /**
     * The static register, unregister and send methods all act on this instance. It is not stored
     * in sBusMap, so delBus never touches it.
     */
    private final static BusEntity defBus = new BusEntity();

    public static final Map<String, BusEntity> sBusMap = new ArrayMap<>();

    /**
     * Creates a bus on the first request for a name, then returns that same instance until delBus
     * removes it. Access is synchronized on sBusMap itself.
     */
    public static BusEntity getBus(String msg) {
        synchronized (sBusMap) {
            BusEntity busEntity = sBusMap.get(msg);
            if (busEntity == null) {
                busEntity = new BusEntity();
                sBusMap.put(msg, busEntity);
            }
            return busEntity;
        }
    }

    /**
     * After removal, a later getBus with the same name creates a fresh, empty BusEntity. Any
     * caller still holding the old instance keeps a bus whose maps were emptied by unregisterAll.
     */
    public static void delBus(String msg) {
        synchronized (sBusMap) {
            BusEntity busEntity = sBusMap.remove(msg);
            if (busEntity != null) {
                busEntity.unregisterAll();
            }
        }
    }

    public static void register(BusReceiver busReceiver, String target) {
        defBus.register(busReceiver, target);
    }

    public static void registerUI(BusReceiver busReceiver, String target) {
        defBus.registerUI(busReceiver, target);
    }

    public static void registerIO(BusReceiver busReceiver, String target) {
        defBus.registerIO(busReceiver, target);
    }

    /**
     * busType 1 selects the main looper and 2 the shared background thread. Any other value gets a
     * handler on the calling thread's looper.
     */
    public static void register(BusReceiver busReceiver, String target, int busType) {
        defBus.register(busReceiver, target, busType);
    }

    public static void unregister(BusReceiver busReceiver) {
        defBus.unregister(busReceiver);
    }

    /**
     * Objects that do not implement BusReceiver are ignored.
     */
    public static void unregister(Object busReceiver) {
        defBus.unregister(busReceiver);
    }

    public static void send(String target, Object... data) {
        defBus.send(target, data);
    }

    @SuppressWarnings("all")
    public static class BusEntity {
        /**
         * The minimum gap, in milliseconds, between two drains of the reference queue in clear().
         */
        private final static long clearTimeInterval = 10000;
        /**
         * This field is static, so a single background thread serves IO receivers of every
         * BusEntity. It is started lazily on the first IO registration.
         */
        private final static HandlerThread sHandlerThread = new HandlerThread(MyNetBus.class.getName());
        /**
         * Handlers are hashed by identity, because BusHandler overloads equals only for other
         * parameter types. This map lets a handler be removed from every target list without
         * scanning all targets.
         */
        public final Map<BusHandler, List<String>> sHandlerToTargetMap = new ArrayMap<>();
        public final Map<String, List<BusHandler>> sTargetToHandlerMap = new ArrayMap<>();
        /**
         * The only strong reference to each handler, keyed by the exact WeakReference object the
         * handler owns. This keeps the handler alive while its receiver is only weakly reachable.
         */
        public final Map<Reference<BusReceiver>, BusHandler> sReceiverToHandlerMap = new ArrayMap<>();
        private final ReferenceQueue<BusReceiver> referenceQueue = new ReferenceQueue<>();
        /**
         * The value -1 means clear() has never run; its first call only records the time.
         */
        private long preClearTime = -1;

        public void register(BusReceiver receiver, String target) {
            register(receiver, target, BUS_TYPE_DEF);
        }

        public void registerUI(BusReceiver receiver, String target) {
            register(receiver, target, BUS_TYPE_UI);
        }

        public void registerIO(BusReceiver receiver, String target) {
            register(receiver, target, BUS_TYPE_IO);
        }

        /**
         * 如果订阅者为空或者target为空，将不进行任何操作
         *
         * @param receiver 消息订阅者
         * @param target   target为null将无法接收target==null的消息
         * @param busType  0:cur_handler 1:ui_handler 2:io_handler
         */
        public void register(BusReceiver receiver, String target, int busType) {
            // A null receiver or an empty target is silently ignored. So "" can never be
            // subscribed, and send("") finds no handlers.
            if (receiver == null || TextUtils.isEmpty(target)) return;
            synchronized (sTargetToHandlerMap) {
                // 检查无效订阅者
                clear();
                // 检查有效的重复订阅者
                BusHandler handler = getHandlerByReceiver(receiver, target);
                // A receiver already registered for this target keeps its existing handler, and
                // the new busType is ignored. The search covers only this target's list. So
                // registering receiver R for "a" and then for "b" creates a second handler, and
                // unregister(R) later removes both.
                if (handler == null) {
                    if (busType == BUS_TYPE_UI) {
                        handler = new UIHandler(receiver, referenceQueue);
                    } else if (busType == BUS_TYPE_IO) {
                        // getLooper() returns null only while the thread is not started; once
                        // started it waits until the looper exists.
                        // Buses lock only their own maps, so the shared thread's start takes its lock.
                        synchronized (sHandlerThread) {
                            if (sHandlerThread.getLooper() == null) {
                                sHandlerThread.start();
                            }
                        }
                        handler = new IOHandler(receiver, referenceQueue, sHandlerThread);
                    } else {
                        // The handler binds to the looper of the thread calling register, so
                        // deliveries run on that thread.
                        handler = new CurHandler(receiver, referenceQueue);
                    }
                    // 保持引用
                    sReceiverToHandlerMap.put(handler.getReference(), handler);
                }
                // 添加目标
                addTargetToHandlerMap(target, handler);
                addHandlerToTargetMap(target, handler);
            }
        }

        /**
         * Handlers are compared by identity, and a list is created the first time the target is
         * subscribed.
         */
        private void addTargetToHandlerMap(String target, BusHandler handler) {
            List<BusHandler> handlerList = sTargetToHandlerMap.get(target);
            if (handlerList != null) {
                boolean exist = false;
                for (int pos = 0; pos < handlerList.size(); pos++) {
                    BusHandler element = handlerList.get(pos);
                    if (element == handler) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    handlerList.add(handler);
                }
            } else {
                handlerList = new ArrayList<>();
                handlerList.add(handler);
                sTargetToHandlerMap.put(target, handlerList);
            }
        }

        /**
         * Targets are compared with equals, so two equal strings count as one target for this
         * handler.
         */
        private void addHandlerToTargetMap(String target, BusHandler handler) {
            List<String> targetList = sHandlerToTargetMap.get(handler);
            if (targetList != null) {
                boolean exist = false;
                for (int pos = 0; pos < targetList.size(); pos++) {
                    String element = targetList.get(pos);
                    if (target.equals(element)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    targetList.add(target);
                }
            } else {
                targetList = new ArrayList<>();
                targetList.add(target);
                sHandlerToTargetMap.put(handler, targetList);
            }
        }

        /**
         * Matches by identity through BusHandler.equals(BusReceiver). A handler whose receiver was
         * already collected never matches.
         */
        private BusHandler getHandlerByReceiver(BusReceiver receiver, String target) {
            if (receiver == null || TextUtils.isEmpty(target)) {
                return null;
            }
            BusHandler result = null;
            final List<BusHandler> handlerList = sTargetToHandlerMap.get(target);
            if (handlerList != null && handlerList.size() > 0) {
                for (int pos = 0; pos < handlerList.size(); pos++) {
                    BusHandler handler = handlerList.get(pos);
                    if (handler != null) {
                        if (handler.equals(receiver)) {
                            result = handler;
                            break;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Scans every handler, because one receiver may own several handlers. The matches are
         * collected first and removed from sReceiverToHandlerMap after the loop, so the map is not
         * modified while its values iterator is in use.
         */
        public void unregister(BusReceiver receiver) {
            if (receiver == null) return;
            synchronized (sTargetToHandlerMap) {
                final List<BusHandler> remove = new ArrayList<>();
                Iterator<BusHandler> iterator = sReceiverToHandlerMap.values().iterator();
                while (iterator.hasNext()) {
                    BusHandler handler = iterator.next();
                    if (handler != null) {
                        if (handler.equals(receiver)) {
                            remove.add(handler);
                            clearHandlerToTargetMap(handler);
                        }
                    }
                }
                for (BusHandler element : remove) {
                    // Removes by mReference, the same object used as the key when the handler was
                    // put.
                    sReceiverToHandlerMap.remove(element.mReference);
                }
                remove.clear();
                // Also gives this call a chance to purge handlers whose receivers were collected.
                clear();
            }
        }

        public void unregister(Object receiver) {
            if (receiver instanceof BusReceiver) {
                unregister((BusReceiver) receiver);
            }
        }

        /**
         * Empties all three maps but does not drain the reference queue. Weak references that are
         * enqueued later are looked up by clear(), find no handler, and are skipped.
         */
        private void unregisterAll() {
            synchronized (sTargetToHandlerMap) {
                for (BusHandler handler : sReceiverToHandlerMap.values()) {
                    clearHandlerToTargetMap(handler);
                }
                sReceiverToHandlerMap.clear();
            }
        }

        /**
         * 调用遍历稍慢
         */
        private void clear() {
            // This runs only inside the locked blocks of register and unregister. Example: the
            // first call at t=0 records the time, a call at t=4000 does nothing, and a call at
            // t=12000 drains the queue and resets the time to 12000.
            if (preClearTime == -1) {
                preClearTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - preClearTime >= clearTimeInterval) {
                    preClearTime = System.currentTimeMillis();
                    try {
                        while (true) {
                            // Each poll waits up to 10 ms, and the loop stops at the first empty
                            // poll.
                            Reference<? extends BusReceiver> remove = referenceQueue.remove(10);
                            if (remove != null) {
                                // element is null when unregister already removed this handler,
                                // and clearHandlerToTargetMap returns early on null.
                                BusHandler element = sReceiverToHandlerMap.remove(remove);
                                clearHandlerToTargetMap(element);
                            } else {
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                        // Entries still queued are handled by a later drain.
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Uses the handler's own target list, so the work grows with its number of targets, not
         * with the total number of targets.
         */
        private void clearHandlerToTargetMap(BusHandler handler) {
            if (handler == null) return;
            List<String> targetList = sHandlerToTargetMap.remove(handler);
            if (targetList != null && targetList.size() != 0) {
                for (int pos = 0; pos < targetList.size(); pos++) {
                    String target = targetList.get(pos);
                    clearTargetToHandlerMap(target, handler);
                }
            }
        }

        private void clearTargetToHandlerMap(String target, BusHandler handler) {
            List<BusHandler> handlerList = sTargetToHandlerMap.get(target);
            if (handlerList != null) {
                handlerList.remove(handler);
                // Empty lists are dropped, so send sees null and the map does not keep dead
                // targets.
                if (handlerList.size() == 0) {
                    sTargetToHandlerMap.remove(target);
                }
            }
        }

        /**
         * 通知注册了该target的订阅者
         *
         * @param target 目标
         * @param data   数据
         */
        public void send(String target, Object... data) {
            // The lock is held only while posting, and onBusCall runs later from each handler's
            // looper. A handler whose receiver was collected but not yet cleared still receives
            // the Message, and handleMessage drops it.
            synchronized (sTargetToHandlerMap) {
                List<BusHandler> handlerList = sTargetToHandlerMap.get(target);
                if (handlerList != null && handlerList.size() > 0) {
                    for (int pos = 0; pos < handlerList.size(); pos++) {
                        BusHandler handler = handlerList.get(pos);
                        if (handler != null) {
                            // Each handler gets its own MsgData because each handler recycles the
                            // one it receives. All of them share the same data array.
                            MsgData msgData = MsgData.obtain();
                            msgData.target = target;
                            msgData.dataList = data;
                            // obtainMessage sets this handler as the target, so sendToTarget
                            // queues the message on the handler's looper.
                            Message message = handler.obtainMessage();
                            message.obj = msgData;
                            message.sendToTarget();
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("all")
    private static class BusHandler extends Handler {
        /**
         * The message queue and the maps reference the handler, but only this weak reference
         * points to the receiver.
         */
        private final WeakReference<BusReceiver> mReference;

        public BusHandler(BusReceiver busReceiver, ReferenceQueue<BusReceiver> referenceQueue, Looper looper) {
            super(looper);
            // Tying the reference to the bus's queue lets clear() find this handler's map key once
            // the receiver is collected.
            mReference = new WeakReference<>(busReceiver, referenceQueue);
        }

        private Reference<BusReceiver> getReference() {
            return mReference;
        }

        private boolean equals(BusReceiver busReceiver) {
            if (busReceiver != null) {
                BusReceiver tmpRef = this.mReference.get();
                return tmpRef != null && (busReceiver == tmpRef);
            }
            return false;
        }

        @SuppressWarnings("unused")
        private boolean equals(Reference<BusReceiver> receiverReference) {
            return receiverReference == this.mReference;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the receiver has been collected, the message is dropped and its MsgData is not
            // returned to the pool.
            BusReceiver busReceiver = mReference.get();
            if (busReceiver != null) {
                MsgData msgData = (MsgData) msg.obj;
                if (msgData != null) {
                    try {
                        busReceiver.onBusCall(msgData.target, msgData.dataList);
                        // The MsgData goes back to the pool only after onBusCall returns normally.
                        msgData.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        busReceiver.onBusCall(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static class CurHandler extends BusHandler {
        public CurHandler(BusReceiver busReceiver, ReferenceQueue<BusReceiver> referenceQueue) {
            super(busReceiver, referenceQueue, Looper.myLooper());
        }
    }

    private static class UIHandler extends BusHandler {
        public UIHandler(BusReceiver busReceiver, ReferenceQueue<BusReceiver> referenceQueue) {
            // Deliveries run on the main thread, whichever thread calls send.
            super(busReceiver, referenceQueue, Looper.getMainLooper());
        }
    }

    private static class IOHandler extends BusHandler {
        public IOHandler(BusReceiver busReceiver, ReferenceQueue<BusReceiver> referenceQueue, HandlerThread handlerThread) {
            // getLooper blocks until the started thread has prepared its looper, so the handler
            // always gets a looper.
            super(busReceiver, referenceQueue, handlerThread.getLooper());
        }
    }

    /**
     * 0:cur_handler
     * 1:ui_handler
     * 2:io_handler
     */
    private static final int BUS_TYPE_DEF = 0;
    private static final int BUS_TYPE_UI = 1;
    private static final int BUS_TYPE_IO = 2;

    /**
     * 复用池
     *
     * @see Message
     */
    private static class MsgData {
        /**
         * Holds the head of a singly linked free list chained through next, which grows to at most
         * MAX_POOL_SIZE entries under sPoolSync.
         */
        private static MsgData sPool;
        public static final Object sPoolSync = new Object();
        private static int sPoolSize = 0;
        private static final int MAX_POOL_SIZE = 10;
        String target;
        Object[] dataList;
        MsgData next;

        private MsgData() {
        }

        private MsgData(String target, Object... dataList) {
            this.target = target;
            this.dataList = dataList;
        }

        /**
         * Pops the head and resets its fields before returning it. When the pool is empty, a new
         * instance is created.
         */
        public static MsgData obtain() {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    MsgData m = sPool;
                    sPool = m.next;
                    m.next = null;
                    sPoolSize--;
                    m.dataList = null;
                    m.target = null;
                    return m;
                }
            }
            return new MsgData();
        }

        /**
         * Pushes this object onto the list without clearing its fields, so a pooled entry keeps
         * its data array reachable until it is obtained again. When 10 entries are already pooled,
         * the object is left to garbage collection.
         */
        public void recycle() {
            synchronized (sPoolSync) {
                if (sPoolSize < MAX_POOL_SIZE) {
                    next = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }
    }
}

/*
 * Wraps one mutable value and an int type tag behind many unrelated callback interfaces, from
 * Glide fetching and stream reading to layout, switch, step, token-refresh and Gson
 * object-construction hooks. Each method casts value to the kind it needs, such as an InputStream,
 * LayoutHelper, ContentResolver, ByteBuffer or StepRunner. So an instance only works for the
 * methods that match what it was built with, and a mismatched value fails with ClassCastException.
 * The type tag is read by the int constructor to seed a default value, by createLoader to choose a
 * loader, and by toString. createTypeAdapter reads no field of this holder; it picks a Gson
 * construction strategy for a type and may return another ObjectHolder whose construct() builds an
 * EnumSet.
 */
package app.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.DataRewinder;
import com.google.android.gms.tasks.OnFailureListener;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.club.Activity_ClubInfo;
import com.garmefen.garmefen.widget.SwitchButton;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;

import access.ReflectionHelper;
import auth.TokenExpiredException;
import barcode.DecodeException;
import libversion.CallbackAdapter;
import download.DownloadCallback;
import errors.ErrorConstructor;
import factories.ArrayStack;
import factories.GlideTaskEvent;
import factories.ReshapTransformationDesc;
import fragments.ShortVideoPlayFragment;
import galois.GaloisException;
import galois.GaloisField;
import header.EndOfStreamException;
import header.StreamReader;
import ui.DelegateHolder;
import inject.ContextSupplier;
import com.google.gson.internal.ObjectConstructor;
import internal.TypeUtils;
import com.google.gson.JsonIOException;
import logging.Logger;
import metrics.MetricListener;
import recycler.LayoutAdapter;
import recycler.LayoutHelper;
import recycler.PageLayoutParams;
import com.google.gson.reflect.TypeToken;
import registry.Registry;
import steps.StepRunner;
import storage.EventDatabase;
import text.PathUtils;
import factories.UnsafeConstructor;
import app.ui2.SwitchStateListener;
import token.RefreshScheduler;
import app.chat.ToastTask;

public final class ObjectHolder implements
        LoaderFactory,
        AssetFetcherFactory,
        ModelDecoder,
        StreamReader,
        MetricListener,
        SwitchStateListener,
        DataRewinder,
        LayoutAdapter,
        OnFailureListener,
        DownloadCallback,
        ObjectConstructor,
        javax.inject.Provider {
    /**
     * Shared by every method below; its runtime class must match what the called method casts it
     * to.
     */
    public Object value;
    /**
     * Fixed at construction and read only by the int constructor, createLoader and toString.
     */
    public final int type;

    public ObjectHolder(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    public ObjectHolder(int type) {
        this.type = type;
        // Type 12 leaves value null so getCachedList can fill it lazily; unlisted types, such as
        // 0, start with an empty HashMap.
        switch (type) {
            case 6:
                value = new CallbackAdapter(GaloisField.MAXICODE_FIELD_64, 28);
                break;
            case 12:
                break;
            case 16:
                value = Collections.EMPTY_LIST;
                break;
            case 17:
                value = Registry.DEFAULT;
                break;
            default:
                value = new HashMap<>();
                break;
        }
    }

    /**
     * The interface test comes first because reflection also reports interfaces as abstract;
     * swapping the checks would give interfaces the abstract-class message. Returns null when the
     * class is neither.
     */
    public static String describeInstantiationError(Class<?> clazz) {
        int typeModifiers = clazz.getModifiers();
        if (Modifier.isInterface(typeModifiers)) {
            return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: "
                    .concat(clazz.getName());
        }
        if (Modifier.isAbstract(typeModifiers)) {
            return "Abstract classes can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Class name: "
                    .concat(clazz.getName());
        }
        return null;
    }

    @Override
    public int getAvailableCount() {
        LayoutHelper layoutManager = (LayoutHelper) value;
        // Space left inside the helper's height once its bottom padding is taken off.
        return layoutManager.height - layoutManager.getPaddingBottom();
    }

    @Override
    public void cleanup() {
    }

    @Override
    public DataFetcher createUriFetcher(Uri newValue) {
        return new com.bumptech.glide.load.data.StreamLocalUriFetcher((ContentResolver) value, newValue);
    }

    @Override
    public int readFully(byte[] bytes, int length) throws IOException {
        int totalRead = 0;
        int bytesRead = 0;
        while (totalRead < length && (bytesRead = ((InputStream) value).read(bytes, totalRead, length - totalRead)) != -1) {
            totalRead += bytesRead;
        }
        if (totalRead == 0 && bytesRead == -1) {
            throw new EndOfStreamException();
        }
        return totalRead;
    }

    @Override
    public short readByte() throws IOException {
        // Check for potential EOF.
        int bite = ((InputStream) value).read();
        if (bite == -1) {
            throw new EndOfStreamException();
        }
        // The stream gives 0..255 here, so the short never goes negative.
        return (short) bite;
    }

    @Override
    public void onStateChanged(SwitchButton switchButton, boolean silent) {
        // One flag per club, e.g. club 42 is stored under "silent_club_42".
        AppMain.instance.prefs.putBoolean("silent_club_" + ((Activity_ClubInfo) value).clubId, silent);
    }

    @Override
    public int getTopOffset(View view) {
        PageLayoutParams layoutParams = (PageLayoutParams) view.getLayoutParams();

        // Subtracting the top margin makes the margin count as part of the view's extent.
        return LayoutHelper.topOf(view) - layoutParams.topMargin;

    }

    @Override
    public Object get() {
        ContextSupplier provider = (ContextSupplier) this.value;
        Context context = (Context) provider.get();
        int intValue = Integer.valueOf(EventDatabase.schemaVersion);
        // Builds a new database object on each call, using the context supplied at that moment.
        return new EventDatabase(intValue, context, "com.google.android.datatransport.events");
    }

    @Override
    public DataFetcher buildAssetFetcher(AssetManager assets, String assetPath) {
        return new com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher(assets, assetPath);
    }

    @Override
    public int readUnsignedShort() throws IOException {
        // Big-endian: Java evaluates the left readByte first, so bytes 0x12 then 0x34 give 0x1234,
        // which is 4660.
        return (readByte() << 8) | readByte();
    }

    @Override
    public Object rewindAndGet() {
        ByteBuffer result = (ByteBuffer) this.value;
        ((Buffer) result).position(0);
        return result;
    }

    @Override
    public View getChildViewAt(int i) {
        return ((LayoutHelper) this.value).getChildAt(i);
    }

    @Override
    public ModelLoader createLoader(MultiModelLoaderFactory multiFactory) {
        // Type 0 serves assets through value as an AssetManager; every other type gets a
        // LocalUriLoader. Both receive this holder as their fetcher factory.
        switch (type) {
            case 0:
                return new AssetLoader(((AssetManager) value), this, 0);
        }
        return new LocalUriLoader(this);
    }

    @Override
    public void advanceAndNotify(long id, String state, boolean canNotify) {
        // The arguments are ignored. Each call moves to the next step.
        StepRunner boost = (StepRunner) this.value;
        // With three steps and index 2, this becomes 3, so onDone runs instead. Later calls keep
        // raising index and run onDone again.
        int index = ++boost.index;
        if (index < StepRunner.STEPS.size()) {
            boost.begin((String) StepRunner.STEPS.get(index));
        } else if (boost.onDone != null) {
            boost.onDone.run();
        }
    }

    @Override
    public void onMetricReported(long encodedBytes, double timeMs) {
    }

    @Override
    public void onFailure(Exception e) {
        // Other exception types are ignored.
        if (e instanceof TokenExpiredException) {
            Logger logger = RefreshScheduler.LOGGER;
            logger.info("Failure to refresh token; scheduling refresh after failure");

            ToastTask ta = (ToastTask) this.value;
            RefreshScheduler so = (RefreshScheduler) ta.scheduler;

            // Double the backoff time up to 960s, where it stays; any other value is reset to 30s.
            int delay = (int) so.delay;
            // For example 480 becomes 960, 960 stays 960, and an unlisted value such as 45 drops
            // back to 30.
            so.delay = delay == 30 || delay == 60 || delay == 120 || delay == 240 || delay == 480 ? 2L * so.delay : delay == 960 ? 960L : 30L;

            // nextRefreshTime is a wall-clock moment, while postDelayed below takes the same delay
            // as a relative wait.
            long refreshTime = System.currentTimeMillis();
            refreshTime += so.delay * 1000L;

            so.nextRefreshTime = refreshTime;
            logger.info(PathUtils.formatWithValue("Scheduling refresh for ", so.nextRefreshTime));

            so.handler.postDelayed(so.refreshTask, so.delay * 1000L);
        }
    }

    /**
     * dataSize 0 treats all codewords as one channel. 1 selects the even positions and 2 the odd
     * positions of an interleaved pair, so each holds half the codewords and half the
     * error-correction count.
     */
    public void decodeChannel(byte[] data, int dataOffset, int dataLength, int eccLength, int dataSize) throws DecodeException {

        // Collect this channel's codewords, correct them and write the corrected data back.
        int[] decoded = new int[(dataLength + eccLength) / (dataSize == 0 ? 1 : 2)];
        for (int i = 0, iLim = dataLength + eccLength; i < iLim; i++) {
            if (dataSize != 0 && i % 2 != (dataSize - 1)) {
                // codeword belongs to the other interleaved channel
                continue;
            }
            decoded[i / (dataSize == 0 ? 1 : 2)] = data[i + dataOffset] & 0xFF;
        }

        // With dataSize 2 the decoder is told half the error-correction codewords, 5 in the
        // example above.
        try {
            ((CallbackAdapter) this.value).decodeErrors(decoded, eccLength / (dataSize == 0 ? 1 : 2));
        } catch (GaloisException e) {
            // Any field-arithmetic failure is reported only as a decode failure.
            throw DecodeException.create();
        }

        // Only data positions are written back; corrected error-correction codewords are dropped.
        for (int i = 0; i < dataLength; i++) {
            if (dataSize != 0 && i % 2 != (dataSize - 1)) {
                // codeword belongs to the other interleaved channel
                continue;
            }

            data[i + dataOffset] = (byte) decoded[i / (dataSize == 0 ? 1 : 2)];
        }

    }

    @Override
    public int getItemCount() {
        // Reports the helper's top padding as the count.
        return ((LayoutHelper) value).getPaddingTop();
    }

    @Override
    public int getBottomOffset(View view) {
        PageLayoutParams layoutParams = (PageLayoutParams) view.getLayoutParams();

        // Mirror of getTopOffset: the bottom margin is added so it counts toward the view's
        // extent.
        return LayoutHelper.bottomOf(view) + layoutParams.bottomMargin;

    }

    /**
     * Strategies are tried in order: EnumSet/EnumMap specials, a no-argument constructor,
     * collection and map defaults, an error for interfaces and abstract classes, and finally
     * allocation by UnsafeConstructor.
     */
    public ObjectConstructor createTypeAdapter(TypeToken type) {
        java.lang.reflect.Type rawType = type.getType();
        Class<?> rawClazz = type.getRawType();
        Map instanceCreators = Collections.EMPTY_MAP;
        if (instanceCreators.get(rawType) != null) {
            throw new ClassCastException();
        }
        if (instanceCreators.get(rawClazz) != null) {
            throw new ClassCastException();
        }

        // Any EnumSet subtype gets a holder of type 15 that keeps the full generic type for
        // construct(); only EnumMap itself gets the DelegateHolder.
        ObjectConstructor specialConstructor = (EnumSet.class.isAssignableFrom(rawClazz)
                ? new ObjectHolder(rawType, 15)
                : rawClazz == EnumMap.class
                ? new DelegateHolder(rawType, 13)
                : null);

        if (specialConstructor != null) return specialConstructor;

        List reflectionFilters = Collections.EMPTY_LIST;
        TypeUtils.checkAccess();
        ObjectConstructor defaultConstructor = null;
        // Abstract classes, and interfaces, which reflection also marks abstract, skip the
        // constructor lookup.
        if (!Modifier.isAbstract(rawClazz.getModifiers())) {
            Constructor<?> declaredConstructor = null;
            try {
                // Finds a no-argument constructor of any visibility.
                declaredConstructor = rawClazz.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                // no no-argument constructor; the other strategies below apply
            }
            if (declaredConstructor != null) {
                Object accessor = ReflectionHelper.ACCESSOR;
                String failure;
                // A failure to open access is not thrown here. Its message is wrapped in an
                // ErrorConstructor and returned in place of a working constructor.
                try {
                    declaredConstructor.setAccessible(true);
                    failure = null;
                } catch (Exception e) {
                    failure = "Failed making constructor '" + ReflectionHelper.constructorToString(declaredConstructor)
                            + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: "
                            + e.getMessage();
                }
                defaultConstructor = failure != null
                        ? new ErrorConstructor(failure, 2)
                        : new ChatConnection(declaredConstructor, 12);
            }
        }

        if (defaultConstructor != null) return defaultConstructor;

        ObjectConstructor collectionConstructor = null;
        // More specific interfaces are tested first. SortedSet precedes Set and
        // ConcurrentNavigableMap precedes ConcurrentMap, otherwise the broader branch would catch
        // them. Only interfaces and classes without a usable constructor reach here.
        if (Collection.class.isAssignableFrom(rawClazz)) {
            if (SortedSet.class.isAssignableFrom(rawClazz)) {
                collectionConstructor = new GlideTaskEvent(24);
            } else if (Set.class.isAssignableFrom(rawClazz)) {
                collectionConstructor = new ShortVideoPlayFragment(24);
            } else if (Queue.class.isAssignableFrom(rawClazz)) {
                collectionConstructor = new ArrayStack(25);
            } else {
                collectionConstructor = new ReshapTransformationDesc(25);
            }
        } else if (Map.class.isAssignableFrom(rawClazz)) {
            if (ConcurrentNavigableMap.class.isAssignableFrom(rawClazz)) {
                collectionConstructor = new GlideTaskEvent(25);
            } else if (ConcurrentMap.class.isAssignableFrom(rawClazz)) {
                collectionConstructor = new ShortVideoPlayFragment(25);
            } else if (SortedMap.class.isAssignableFrom(rawClazz)) {
                collectionConstructor = new ArrayStack(26);
            } else if (rawType instanceof ParameterizedType) {
                java.lang.reflect.Type keyType = ((ParameterizedType) rawType).getActualTypeArguments()[0];
                Objects.requireNonNull(keyType);
                Type canonicalKeyType = TypeUtils.canonicalize(keyType);
                Class<?> rawKeyType = TypeUtils.rawTypeOf(canonicalKeyType);
                canonicalKeyType.hashCode();
                {
                    if (String.class.isAssignableFrom(rawKeyType)) {
                        collectionConstructor = new GlideTaskEvent(26);
                    } else {
                        collectionConstructor = new ReshapTransformationDesc(26);
                    }
                }
            } else {
                collectionConstructor = new GlideTaskEvent(26);
            }
        }

        if (collectionConstructor != null) {
            return collectionConstructor;
        }

        // Reached only by types that are not collections or maps and had no usable constructor;
        // interfaces and abstract classes get a constructor carrying the message.
        String exceptionMessage = describeInstantiationError(rawClazz);
        if (exceptionMessage != null) {
            return new ChatConnection(exceptionMessage, 11);
        }

        return new UnsafeConstructor(rawClazz, 18);
    }

    @Override
    public long skip(long n) throws IOException {
        long toSkip = n;
        InputStream is = ((InputStream) value);
        long chars = 0;
        // Negative counts skip nothing.
        if (toSkip < 0) {
            return 0;
        }
        // skip may stop short, so this loops. When it makes no progress, one byte is read to tell
        // end of stream from a stall. Example: n 100 with 30 bytes left skips 30, then read
        // returns -1 and 30 is returned.
        while (chars < toSkip) {
            long s = is.skip(toSkip - chars);
            if (s <= 0) {
                // skip made no progress; read one byte to check for the end of the stream
                if (is.read() == -1) {
                    break;
                } else {
                    s = 1;
                }
            }
            chars += s;
        }
        return n - (toSkip - chars);
    }

    public void removeItemAt(int index) {
        RecyclerView carousel = ((RecyclerView) this.value);
        View child =  carousel.getChildAt(index);
        // A missing child is tolerated: detach and animation cleanup are skipped, but removeViewAt
        // still runs.
        if (child != null) {
            carousel.onChildDetachedFromWindow(child);
            child.clearAnimation();
        }
        carousel.removeViewAt(index);
    }

    @Override
    public Object construct() {
        // Value must be the full generic type such as EnumSet<Color>; a raw EnumSet or a wildcard
        // argument like EnumSet<? extends Color> is rejected. The valid case returns
        // EnumSet.noneOf(Color.class).
        java.lang.reflect.Type elementType = (java.lang.reflect.Type) this.value;
        if (!(elementType instanceof ParameterizedType)) {
            throw new JsonIOException("Invalid EnumSet type: " + elementType.toString());
        }
        java.lang.reflect.Type elementParam = ((ParameterizedType) elementType).getActualTypeArguments()[0];
        if (!(elementParam instanceof Class)) {
            throw new JsonIOException("Invalid EnumSet type: " + elementType.toString());
        }

        return EnumSet.noneOf((Class) elementParam);
    }

    @Override
    public String toString() {
        switch (type) {
            case 16:
                // Type 16 renders as an empty map, "{}".
                return Collections.EMPTY_MAP.toString();
            default:
                return super.toString();
        }
    }

    public ReshapTransformationDesc getCachedList() {
        // Created on first call when value is still null, as after the type 12 constructor; later
        // calls return the same object.
        if ((ReshapTransformationDesc) this.value == null) {
            value = new ReshapTransformationDesc(20);
        }
        return (ReshapTransformationDesc) value;
    }

}

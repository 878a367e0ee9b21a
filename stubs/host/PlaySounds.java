package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelravo.audiothrottle.mixin.SoundEngineMixin;

import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stand-in for the host: takes the mixin that the mod's configs register, as Fabric Loader does, and runs its
 * handler for each "TICK ID X Y Z [relative]" line read, as the woven sound engine does. TICK "-": no world.
 */
public final class PlaySounds {
    public static void main(String[] args) throws Exception {
        Method handler = handler(CallbackInfoReturnable.class);
        SoundEngineMixin engine = new SoundEngineMixin() {
        };
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            String[] words = line.trim().split("\\s+");
            class_310.method_1551().field_1687 = words[0].equals("-") ? null : new class_638(Long.parseLong(words[0]));
            class_1113 sound = new class_1113(new class_2960(words[1]), words.length > 5 && words[5].equals("relative"),
                    Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            CallbackInfoReturnable<class_1140.class_11518> callback = new CallbackInfoReturnable<>("method_4854", true);
            handler.invoke(engine, sound, callback);
            System.out.println(words[1] + (callback.isCancelled() ? " throttled " + callback.getReturnValue() : " played"));
        }
    }

    /** The registered mixin's play handler that takes this type of callback. */
    public static Method handler(Class<?> callbackType) throws IOException, ReflectiveOperationException {
        // Only the first mixin config in fabric.mod.json and the first class in its client list
        // are read, whereas Fabric Loader applies every listed config and Mixin every listed
        // class.
        JsonObject config = read(read("fabric.mod.json").getAsJsonArray("mixins").get(0).getAsString());
        String mixin = config.get("package").getAsString() + "." + config.getAsJsonArray("client").get(0).getAsString();
        for (Method method : Class.forName(mixin).getDeclaredMethods()) {
            if (method.isAnnotationPresent(Inject.class) && method.getParameterTypes()[1] == callbackType) {
                method.setAccessible(true);
                return method;
            }
        }
        throw new NoSuchMethodException(mixin + " has no play handler for " + callbackType.getName());
    }

    private static JsonObject read(String resource) throws IOException {
        try (Reader reader = new InputStreamReader(PlaySounds.class.getResourceAsStream("/" + resource))) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }
}

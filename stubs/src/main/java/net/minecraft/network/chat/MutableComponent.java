// Stand-in for Minecraft's MutableComponent: text with appended parts and formatting.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import org.jspecify.annotations.Nullable;

public class MutableComponent implements Component {
    private final @Nullable String text;
    private final @Nullable String key;
    private final @Nullable String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, @Nullable String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public @Nullable String getKey() {
        return key;
    }

    /** The parts ComponentSerialization sends. */
    @Nullable String text() {
        return text;
    }

    @Nullable String fallback() {
        return fallback;
    }

    Object[] args() {
        return args;
    }

    List<Component> siblings() {
        return siblings;
    }

    List<ChatFormatting> formats() {
        return formats;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    /** Restyles the text, e.g. into another font; fonts are not drawn here, so the text stays as it is. */
    public MutableComponent withStyle(UnaryOperator<Style> restyle) {
        // The operator is never called, so the style stays as it was; Minecraft applies it to the
        // component's style.
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formatting) {
        formats.addAll(Arrays.asList(formatting));
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, fallback, args);
        copy.siblings.addAll(siblings);
        copy.formats.addAll(formats);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (text != null) {
            out.append(text);
        } else {
            out.append(fallback != null ? fallback : key);
            // Arguments follow as a bracketed list, e.g. key "a.b" with args 1 and 2 gives "a.b[1,
            // 2]"; Minecraft puts them into the %s slots of the translated text instead.
            if (args.length > 0) {
                List<String> shown = new ArrayList<>();
                for (Object arg : args) {
                    shown.add(arg instanceof Component component ? component.getString() : String.valueOf(arg));
                }
                out.append(shown);
            }
        }
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}

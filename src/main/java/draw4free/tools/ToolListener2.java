package draw4free.tools;

import java.util.EventListener;

public interface ToolListener2 extends EventListener {
}

/*
 * Mutable holder of muted, visible and enabled flags, all false until set, plus a public title and
 * description. Only description has a getter, so title is read and written directly.
 */
package unnamed;

        public class PlaybackState {

            private boolean muted = false;
            private boolean visible = false;
            private boolean enabled = false;

            public String title;
            /**
             * Null until assigned; getDescription returns this field unchanged.
             */
            public String description = null;

            public String getDescription() {
                return description;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public boolean isMuted() {
                return muted;
            }

            public void setEnabled(boolean value) {
                enabled = value;
            }

            public void setMuted(boolean value) {
                muted = value;
            }

            public void setVisible(boolean value) {
                visible = value;
            }

            public boolean isVisible() {
                return visible;
            }
        }

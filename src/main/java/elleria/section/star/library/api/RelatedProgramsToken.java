/*
 * Captures ArrayList<ProgramLite> so the futureBroadcasts array keeps its element type for Gson.
 */
package elleria.section.star.library.api;

import java.util.ArrayList;

import elleria.library.model.gson.program.ProgramLite;

import com.google.gson.reflect.TypeToken;

public final class RelatedProgramsToken extends TypeToken<ArrayList<ProgramLite>> {
    RelatedProgramsToken() {
    }
}

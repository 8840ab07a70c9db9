/*
 * Builds intents for PersonDetailActivity, either by person id or with a whole People object. Both
 * store the image under "extra_image" and add SINGLE_TOP and CLEAR_TOP, so an existing instance is
 * reused and the activities above it are cleared.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import elleria.library.model.gson.People
import elleria.section.star.ui.personDetail.PersonDetailActivity

fun ActivityLauncher.createPersonIntent(
    context: Context,
    peopleId: Int,
    image: String?
): Intent {
    val intent = Intent(context, PersonDetailActivity::class.java)
    intent.putExtra("extra_person_id", peopleId)
    // A null or empty image becomes "", so the extra is always a non-null string.
    intent.putExtra(
        "extra_image",
        if (TextUtils.isEmpty(image)) "" else image
    )
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    return intent
}

fun ActivityLauncher.createPeopleIntent(
    context: Context,
    people: People,
    image: String?
): Intent {
    val intent = Intent(context, PersonDetailActivity::class.java)
    intent.putExtra("extra_people", people)
    intent.putExtra(
        "extra_image",
        if (TextUtils.isEmpty(image)) "" else image
    )
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    return intent
}

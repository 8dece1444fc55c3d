package unnamed;

import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Skill;

import java.util.List;

/**
 * The skill spinners' items: the labels and the Skill objects, index-aligned.
 */
public class SkillUtils {

    public static String[] toLabels(List<Skill> skills) {
        String[] labels = new String[skills.size()];
        for (int i = 0; i < skills.size(); i++) {
            labels[i] = skills.get(i).getName();
        }
        return labels;
    }

    public static Skill[] toArray(List<Skill> skills) {
        return skills.toArray(new Skill[0]);
    }
}

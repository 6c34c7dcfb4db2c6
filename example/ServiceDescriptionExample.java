/*
 * Reads one file into a single string and hands that same string, unchanged, to each package's
 * five helpers in turn. Nothing is shared between the two blocks, so their order only sets the
 * printed order.
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads the N3 service description in the file given as the first argument and prints what
 * each of the two ServiceDescriptionLab classes derives from it.
 */
public class ServiceDescriptionExample {

	public static void main(String[] args) throws Exception {
		// The first argument is required: running with none throws ArrayIndexOutOfBoundsException.
		// Decoding as UTF-8 keeps non-ASCII literals intact.
		String desc = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);

		System.out.println("== org.galbevel.ServiceDescriptionLab (POSM) ==");
		System.out.println("Prefixes:\n" + org.galbevel.ServiceDescriptionLab.getNS(desc));
		// For a description without an input the helper returns null, and the concatenation then
		// prints the word null instead of failing.
		System.out.println("Input ASK:\n" + org.galbevel.ServiceDescriptionLab.getInputAsASK(desc));
		System.out.println("Output ASK:\n" + org.galbevel.ServiceDescriptionLab.getOutputAsASK(desc));
		System.out.println("Lifting: " + org.galbevel.ServiceDescriptionLab.getLiftingAdress(desc));
		System.out.println("Lowering: " + org.galbevel.ServiceDescriptionLab.getLoweringAdress(desc));

		System.out.println("\n== org.galbevel.bing2rdf.ServiceDescriptionLab (MSM) ==");
		System.out.println("Prefixes:\n" + org.galbevel.bing2rdf.ServiceDescriptionLab.getNS(desc));
		System.out.println("Input ASK:\n" + org.galbevel.bing2rdf.ServiceDescriptionLab.getInputAsASK(desc));
		System.out.println("Output ASK:\n" + org.galbevel.bing2rdf.ServiceDescriptionLab.getOutputAsASK(desc));
		// In this package the addresses come back as a set, so this line prints the set's
		// bracketed form.
		System.out.println("Lifting: " + org.galbevel.bing2rdf.ServiceDescriptionLab.getLiftingAdress(desc));
		System.out.println("Lowering: " + org.galbevel.bing2rdf.ServiceDescriptionLab.getLoweringAdress(desc));
	}
}

# Writes the dictionaries R.raw.a .. R.raw.z into the folder "out": the words that begin with each
# letter, upper case, shortest first, after a first line that tareaGenerar skips.
BEGIN { system("mkdir -p " out) }
/^[a-z]+$/ && length($0) >= 2 && length($0) <= 15 {
	clave = substr($0, 1, 1) length($0)
	palabras[clave] = palabras[clave] toupper($0) "\n"
}
END {
	for (c = 97; c <= 122; c++) {
		letra = sprintf("%c", c)
		fichero = out "/" letra ".txt"
		print "# " letra > fichero
		for (n = 2; n <= 15; n++)
			printf "%s", palabras[letra n] > fichero
		close(fichero)
	}
}

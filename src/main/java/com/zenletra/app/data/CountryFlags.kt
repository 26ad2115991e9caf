/*
 * Turns a team or nation name into a web address for a flag image by looking the trimmed name up
 * in a private name-to-code table and putting the code and a pixel width into a fixed address
 * pattern. The table is the only state, is read-only, and is consulted once per call, so calls
 * need no set order. A name with no exact entry yields null rather than an address, leaving
 * callers to decide what to show in its place.
 */
package com.zenletra.app.data

/**
 * Country-flag lookup: maps nation names to an ISO-3166 country code and renders the
 * national flag. The lowercase codes below are flagcdn slugs (https://flagcdn.com/w{size}/{code}.png).
 * Returns null for names that aren't in the table.
 */
fun countryFlagUrl(teamName: String?, width: Int = 40): String? {
    // A null name gives a null key, and the lookup then misses and returns null. Trimming only
    // removes outer whitespace, so " Spain " finds "es", but the match is otherwise exact and
    // case-sensitive: "spain" or "SPAIN" return null.
    val code = COUNTRY_FLAG_CODES[teamName?.trim()] ?: return null
    // The width is put into the path as given, with no check of its range. For example, "Spain"
    // with the default width becomes .../w40/es.png, and with width 80 it becomes .../w80/es.png.
    return "https://flagcdn.com/w$width/$code.png"
}

/**
 * Keys must match the caller's spelling exactly, so common alternate names are entered separately
 * and point to the same code. Examples are "Turkey" and "Türkiye" to "tr", "USA" and "United
 * States" to "us", and "Cape Verde" and "Cabo Verde" to "cv". Some keys contain accented
 * characters, as in "Curaçao" and "Côte d'Ivoire", and an unaccented spelling misses unless it has
 * its own alias, as "Ivory Coast" does. England, Scotland, Wales and Northern Ireland use "gb-"
 * subdivision codes rather than a single country code. If mapOf were given a key twice, the later
 * pair would win.
 */
private val COUNTRY_FLAG_CODES = mapOf(
    // ── Europe ──
    "Albania" to "al", "Andorra" to "ad", "Armenia" to "am", "Austria" to "at", "Azerbaijan" to "az",
    "Belarus" to "by", "Belgium" to "be", "Bosnia and Herzegovina" to "ba", "Bosnia & Herzegovina" to "ba",
    "Bulgaria" to "bg", "Croatia" to "hr", "Cyprus" to "cy", "Czech Republic" to "cz", "Czechia" to "cz",
    "Denmark" to "dk", "England" to "gb-eng", "Estonia" to "ee", "Faroe Islands" to "fo",
    "Finland" to "fi", "France" to "fr", "Georgia" to "ge", "Germany" to "de", "Gibraltar" to "gi",
    "Greece" to "gr", "Hungary" to "hu", "Iceland" to "is", "Ireland" to "ie", "Italy" to "it",
    "Kazakhstan" to "kz", "Kosovo" to "xk", "Latvia" to "lv", "Liechtenstein" to "li", "Lithuania" to "lt",
    "Luxembourg" to "lu", "Malta" to "mt", "Moldova" to "md", "Monaco" to "mc", "Montenegro" to "me",
    "Netherlands" to "nl", "North Macedonia" to "mk", "Northern Ireland" to "gb-nir", "Norway" to "no",
    "Poland" to "pl", "Portugal" to "pt", "Romania" to "ro", "Russia" to "ru", "San Marino" to "sm",
    "Scotland" to "gb-sct",
    "Serbia" to "rs", "Slovakia" to "sk", "Slovenia" to "si", "Spain" to "es", "Sweden" to "se",
    "Switzerland" to "ch", "Türkiye" to "tr", "Turkey" to "tr", "Ukraine" to "ua", "Wales" to "gb-wls",
    // ── Americas ──
    "Antigua and Barbuda" to "ag", "Argentina" to "ar", "Aruba" to "aw", "Bahamas" to "bs", "Barbados" to "bb",
    "Belize" to "bz", "Bermuda" to "bm", "Bolivia" to "bo", "Brazil" to "br", "British Virgin Islands" to "vg",
    "Canada" to "ca", "Cayman Islands" to "ky", "Chile" to "cl", "Colombia" to "co", "Costa Rica" to "cr",
    "Cuba" to "cu", "Curaçao" to "cw", "Dominica" to "dm", "Dominican Republic" to "do", "Ecuador" to "ec",
    "El Salvador" to "sv", "French Guiana" to "gf", "French Polynesia" to "pf", "Greenland" to "gl",
    "Grenada" to "gd",
    "Guadeloupe" to "gp", "Guatemala" to "gt", "Guyana" to "gy", "Haiti" to "ht", "Honduras" to "hn",
    "Jamaica" to "jm", "Martinique" to "mq", "Mexico" to "mx", "Montserrat" to "ms", "Nicaragua" to "ni",
    "Panama" to "pa", "Paraguay" to "py", "Peru" to "pe", "Puerto Rico" to "pr",
    "Saint Kitts and Nevis" to "kn", "Saint Lucia" to "lc", "Saint Vincent and the Grenadines" to "vc",
    "Suriname" to "sr", "Trinidad and Tobago" to "tt", "Turks and Caicos Islands" to "tc",
    "US Virgin Islands" to "vi", "United States" to "us", "USA" to "us", "Uruguay" to "uy", "Venezuela" to "ve",
    // ── Asia & Oceania ──
    "Afghanistan" to "af", "American Samoa" to "as", "Australia" to "au", "Bahrain" to "bh",
    "Bangladesh" to "bd", "Cambodia" to "kh", "China" to "cn",
    "Cook Islands" to "ck", "Fiji" to "fj", "Guam" to "gu", "India" to "in",
    "Indonesia" to "id", "Iran" to "ir", "Iraq" to "iq", "Israel" to "il", "Japan" to "jp", "Jordan" to "jo",
    "Kiribati" to "ki", "North Korea" to "kp", "South Korea" to "kr",
    "Kuwait" to "kw", "Kyrgyzstan" to "kg", "Laos" to "la", "Lebanon" to "lb", "Malaysia" to "my",
    "Maldives" to "mv", "Micronesia" to "fm", "Mongolia" to "mn", "Myanmar" to "mm", "Nauru" to "nr",
    "Nepal" to "np",
    "New Caledonia" to "nc", "New Zealand" to "nz", "Northern Mariana Islands" to "mp", "Oman" to "om",
    "Pakistan" to "pk", "Palau" to "pw", "Palestine" to "ps", "Papua New Guinea" to "pg", "Philippines" to "ph",
    "Qatar" to "qa", "Samoa" to "ws", "Saudi Arabia" to "sa", "Singapore" to "sg", "Solomon Islands" to "sb",
    "Sri Lanka" to "lk", "Syria" to "sy", "Tahiti" to "pf", "Tajikistan" to "tj", "Thailand" to "th",
    "Timor-Leste" to "tl", "Tokelau" to "tk", "Tonga" to "to", "Turkmenistan" to "tm", "Tuvalu" to "tv",
    "UAE" to "ae", "Uzbekistan" to "uz", "Vanuatu" to "vu", "Vietnam" to "vn",
    "Wallis and Futuna" to "wf", "Yemen" to "ye",
    // ── Africa ──
    "Algeria" to "dz", "Angola" to "ao", "Benin" to "bj", "Botswana" to "bw", "Burkina Faso" to "bf",
    "Burundi" to "bi", "Cabo Verde" to "cv", "Cape Verde" to "cv", "Cameroon" to "cm",
    "Central African Republic" to "cf", "Chad" to "td", "Comoros" to "km",
    "Democratic Republic of the Congo" to "cd", "DR Congo" to "cd", "Côte d'Ivoire" to "ci",
    "Ivory Coast" to "ci", "Djibouti" to "dj", "Egypt" to "eg", "Equatorial Guinea" to "gq",
    "Eritrea" to "er", "Eswatini" to "sz", "Ethiopia" to "et", "Gabon" to "ga", "Gambia" to "gm",
    "Ghana" to "gh", "Guinea" to "gn", "Guinea-Bissau" to "gw", "Kenya" to "ke", "Lesotho" to "ls",
    "Liberia" to "lr", "Libya" to "ly", "Madagascar" to "mg", "Malawi" to "mw", "Mali" to "ml",
    "Mauritania" to "mr", "Mauritius" to "mu", "Mayotte" to "yt", "Morocco" to "ma", "Mozambique" to "mz",
    "Namibia" to "na", "Niger" to "ne", "Nigeria" to "ng", "Reunion" to "re", "Rwanda" to "rw",
    "Senegal" to "sn", "Seychelles" to "sc", "Sierra Leone" to "sl", "Somalia" to "so",
    "South Africa" to "za", "South Sudan" to "ss", "Sudan" to "sd", "Tanzania" to "tz", "Togo" to "tg",
    "Tunisia" to "tn", "Uganda" to "ug", "Western Sahara" to "eh", "Zambia" to "zm", "Zimbabwe" to "zw",
)

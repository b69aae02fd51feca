#!/usr/bin/env python3
"""Writes the images and audio of the sample issues (solid 8x8 PNGs, a short silent WAV) next to their
vertical.xml files and zips stubs/samples/help-1.0 into the demo MIB src/main/assets/demo/help-1.0.mib.
Run once from the repository root: python3 stubs/samples/make_samples.py"""
import os, struct, wave, zipfile, zlib

COLOURS = {'swipe': (0x15, 0x65, 0xC0), 'tap': (0x2E, 0x7D, 0x32), 'cover': (0xF4, 0x8F, 0xB1),
           'badge': (0xFF, 0xC1, 0x07), 'photo': (0x4D, 0xB6, 0xAC), 'red': (0xE5, 0x39, 0x35),
           'green': (0x43, 0xA0, 0x47)}
FILES = ['stubs/samples/help-1.0/verticals/reading/swipe.png', 'stubs/samples/help-1.0/verticals/reading/tap.png',
         'stubs/backend/resources/issues/1001/verticals/cover/cover.png',
         'stubs/backend/resources/issues/1001/verticals/music/badge.png',
         'stubs/backend/resources/issues/1001/verticals/music/photo.png',
         'stubs/backend/resources/issues/1001/verticals/music/tune.wav',
         'stubs/backend/resources/issues/1002/verticals/gallery/red.png',
         'stubs/backend/resources/issues/1002/verticals/gallery/green.png',
         'stubs/backend/resources/issues/1002/verticals/notes/red.png',
         'stubs/backend/resources/issues/1002/verticals/notes/tune.wav']


def png(path, rgb, size=8):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = b''.join(b'\0' + bytes(rgb) * size for _ in range(size))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def wav(path):
    with wave.open(path, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(8000)
        w.writeframes(b'\x80' * 1600)


for name in FILES:
    base = os.path.splitext(os.path.basename(name))[0]
    wav(name) if name.endswith('.wav') else png(name, COLOURS[base])

src = 'stubs/samples/help-1.0'
os.makedirs('src/main/assets/demo', exist_ok=True)
with zipfile.ZipFile('src/main/assets/demo/help-1.0.mib', 'w', zipfile.ZIP_DEFLATED) as z:
    for root, _, names in sorted(os.walk(src)):
        for n in sorted(names):
            full = os.path.join(root, n)
            z.write(full, os.path.relpath(full, src))
